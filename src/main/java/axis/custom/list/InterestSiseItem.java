package axis.custom.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import axis.custom.list.base.ListItemCellInfo;

/**
 * Quote row of the home and interest lists: one text cell each for name, current price, rate
 * (with "%") and trading value. Signed values are red when up and blue when down.
 */
public class InterestSiseItem extends LinearLayout {
    static final int PUSH_MARK = 0x33FFC000;

    private final TextView[] m_cells;
    private ListItemCellInfo m_info;

    public InterestSiseItem(Context context, ListItemCellInfo info) {
        this(context, info, new float[] { 2, 1, 1, 1 });
    }

    /**
     * A row of one cell per width weight; cell 1 shows the current price.
     */
    InterestSiseItem(Context context, ListItemCellInfo info, float[] weights) {
        super(context);
        m_cells = new TextView[weights.length];
        for (int i = 0; i < weights.length; i++) {
            m_cells[i] = cell(this, weights[i]);
        }
        updateInfo(info, false);
    }

    public ListItemCellInfo getInfo() {
        return m_info;
    }

    /**
     * Shows the cells. A pushed quote (bPush) marks the price cell until the next plain update.
     */
    public void updateInfo(ListItemCellInfo info, boolean bPush) {
        m_info = info;
        String[] texts = texts(info);
        for (int i = 0; i < m_cells.length; i++) {
            m_cells[i].setText(texts[i]);
            m_cells[i].setTextColor(signColor(texts[i]));
        }
        m_cells[1].setBackgroundColor(bPush ? PUSH_MARK : 0);
    }

    String[] texts(ListItemCellInfo info) {
        return new String[] { info.m_strCodeName, info.m_strCurrent, rate(info.m_strRate), info.m_strValue };
    }

    /**
     * Adds a one-line text cell of the given width weight to a horizontal row.
     */
    static TextView cell(LinearLayout row, float weight) {
        TextView view = new TextView(row.getContext());
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(6, 12, 6, 12);
        row.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    static String rate(String rate) {
        return rate.trim().isEmpty() ? "" : rate.trim() + "%";
    }

    private static int signColor(String text) {
        if (text.startsWith("-")) {
            return Color.BLUE;
        }
        return text.startsWith("+") ? Color.RED : Color.DKGRAY;
    }
}
