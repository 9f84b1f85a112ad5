package axis.custom.list.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each ListItemInfo through the view it holds. Rows keep their own views, so the list
 * recycles none of them.
 */
public class AxListAdapter extends BaseAdapter {
    private final ArrayList<ListItemInfo> m_list = new ArrayList<ListItemInfo>();

    /**
     * Replaces the rows with the given ones. The live list from getList() may be passed back after
     * rows were added to it.
     */
    public void updateList(List<ListItemInfo> list) {
        if (list != m_list) {
            m_list.clear();
            if (list != null) {
                m_list.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The live row list (an ArrayList).
     */
    public List<ListItemInfo> getList() {
        return m_list;
    }

    public void clear() {
        m_list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object view = m_list.get(position).getView();
        return view instanceof View ? (View) view : new View(parent.getContext());
    }
}
