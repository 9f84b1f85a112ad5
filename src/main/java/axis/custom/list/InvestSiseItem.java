package axis.custom.list;

import android.content.Context;

import axis.custom.list.base.ListItemCellInfo;

/**
 * Row of the investor theme list. Cells: name, current price, rate, theme, institution and
 * foreign net buying.
 */
public class InvestSiseItem extends InterestSiseItem {

    public InvestSiseItem(Context context, ListItemCellInfo info) {
        super(context, info, new float[] { 2, 1, 1, 2, 1, 1 });
    }

    @Override
    String[] texts(ListItemCellInfo info) {
        return new String[] { info.m_strCodeName, info.m_strCurrent, rate(info.m_strRate), info.m_strTheme,
                info.m_strOrgan, info.m_strForeign };
    }
}
