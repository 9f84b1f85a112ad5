package axis.custom.list.base;

import axis.common.AxisPush;

/**
 * Quote cells of one list row, as the list replies and real-time quotes give them. Every text
 * field starts as "".
 */
public class ListItemCellInfo {
    public String m_strRTSCode = "";
    public String m_strCode = "";
    public String m_strCodeName = "";
    public String m_strCurrent = "";
    public String m_strDiff = "";
    public String m_strRate = "";
    public String m_strStart = "";
    public String m_strHigh = "";
    public String m_strLow = "";
    public String m_strLastPrice = "";
    public String m_strVolume = "";
    public String m_strValue = "";
    public String m_strTheme = "";
    public String m_strDate = "";
    public String m_strOrgan = "";
    public String m_strForeign = "";

    /**
     * 1 when the row opens the stock screen, 0 otherwise.
     */
    public int m_nType = 0;

    /**
     * Takes the prices of a real-time quote; fields the quote leaves blank keep their value.
     */
    public void pushData(AxisPush push) {
        if (push == null) {
            return;
        }
        m_strCurrent = pick(push.current, m_strCurrent);
        m_strDiff = pick(push.diff, m_strDiff);
        m_strRate = pick(push.rate, m_strRate);
        m_strStart = pick(push.start, m_strStart);
        m_strHigh = pick(push.high, m_strHigh);
        m_strLow = pick(push.low, m_strLow);
        m_strVolume = pick(push.volume, m_strVolume);
        m_strValue = pick(push.value, m_strValue);
    }

    private static String pick(String value, String old) {
        return value == null || value.trim().isEmpty() ? old : value.trim();
    }
}
