package axis.custom.list.base;

import android.view.View;

/**
 * One row of an AxListAdapter: its kind, its quote cells, the row data the click handlers read
 * and the view that shows it.
 */
public class ListItemInfo {

    public enum ItemType { Sise, Footer, InterestNews, Intuition, Form }

    public ListItemCellInfo m_listItemCellInfo = new ListItemCellInfo();
    public ItemType type = null;

    private Object m_data = null;
    private View m_view = null;

    public void setData(Object data) {
        m_data = data;
    }

    public Object getData() {
        return m_data;
    }

    public void setView(View view) {
        m_view = view;
    }

    public Object getView() {
        return m_view;
    }
}
