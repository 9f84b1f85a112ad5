/*
 * Formats numeric strings for chart labels; the integer variant formats in full and then cuts at
 * the first dot.
 */
package axis.custom.chart;

public class Util
{
    /** Groups the integer digits by thousands and keeps sign and decimals: "-12345.5" gives "-12,345.5". */
    public static String FormatCommaDot(String str)
    {
        if(str == null) return "";
        str = str.trim();

        String strSign = "";
        // A leading sign is set aside so it is never counted as a digit.
        if(str.startsWith("-") || str.startsWith("+"))
        {
            strSign = str.substring(0, 1);
            str = str.substring(1);
        }

        int nDot = str.indexOf('.');
        String strInt = nDot < 0 ? str : str.substring(0, nDot);
        String strDec = nDot < 0 ? "" : str.substring(nDot);

        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < strInt.length(); i++)
        {
            // A comma goes before digit i when the digits left, counting it, are a multiple of
            // three: in "12345", i=2 leaves 3, giving "12,345".
            if(i > 0 && (strInt.length() - i) % 3 == 0) sb.append(',');
            sb.append(strInt.charAt(i));
        }
        return strSign + sb + strDec;
    }

    /** As FormatCommaDot, without the decimals: "12345.5" gives "12,345". */
    public static String FormatCommaDotInt(String str)
    {
        String s = FormatCommaDot(str);
        int nDot = s.indexOf('.');
        return nDot < 0 ? s : s.substring(0, nDot);
    }
}
