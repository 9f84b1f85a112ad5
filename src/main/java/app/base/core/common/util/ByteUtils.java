package app.base.core.common.util;

import java.io.UnsupportedEncodingException;

/**
 * Fixed-width text fields of the server packets, which are MS949 encoded.
 */
public class ByteUtils {

    /**
     * Decodes data[offset, offset + length) as MS949. Returns null when the range runs past the
     * buffer or length is below 1; callers trim the result.
     */
    public static String readString(byte[] data, int offset, int length) {
        if (data.length < offset + length || length < 1) {
            return null;
        }
        try {
            return new String(data, offset, length, "MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
