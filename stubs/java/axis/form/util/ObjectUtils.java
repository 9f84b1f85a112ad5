// Stand-in for the form engine's text helpers: fixed-width packet fields (MS949 bytes) and number text.
package axis.form.util;

import java.nio.charset.Charset;
import java.text.DecimalFormat;

public class ObjectUtils {
    private static final Charset MS949 = Charset.forName("MS949");

    // Pads with spaces (right of the text when left is true, else before it) or cuts to width
    // MS949 bytes; a two-byte character that does not fit whole is dropped.
    public static String convertStringToNString(String text, int width, boolean left) {
        StringBuilder fit = new StringBuilder();
        int bytes = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
                String ch = text.substring(i, text.offsetByCodePoints(i, 1));
                int n = ch.getBytes(MS949).length;
                if (bytes + n > width)
                    break;
                fit.append(ch);
                bytes += n;
            }
        }
        StringBuilder pad = new StringBuilder();
        while (bytes++ < width)
            pad.append(' ');
        return left ? fit.append(pad).toString() : pad.append(fit).toString();
    }

    // "1234567.5" -> "1,234,567.5"; a sign is kept; text that is not a number is returned as is.
    public static String makeCommaFormat(String text) {
        if (text == null)
            return "";
        String s = text.trim().replace(",", "");
        if (!s.matches("[+-]?\\d+(\\.\\d*)?"))
            return text;
        String sign = s.startsWith("-") || s.startsWith("+") ? s.substring(0, 1) : "";
        String digits = s.substring(sign.length());
        int dot = digits.indexOf('.');
        String whole = dot < 0 ? digits : digits.substring(0, dot);
        String grouped = new DecimalFormat("#,##0").format(new java.math.BigInteger(whole));
        return sign + grouped + (dot < 0 ? "" : digits.substring(dot));
    }

    public static boolean isFloat(String text) {
        if (text == null)
            return false;
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
