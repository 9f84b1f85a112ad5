package axis.custom.header;

import app.base.core.common.util.ByteUtils;

/**
 * Grid header at the start of a paged list reply, laid out as gridHIn: direction, rows sent and the
 * key that continues after these rows (blank when there are no more); the save area is not read.
 */
public class gridHOut {
    public static final int LENGTH = gridHIn.LENGTH;

    public String dir;
    public String page;
    public String key;

    public gridHOut(byte[] data) {
        dir = field(data, 0, 1);
        page = field(data, 1, 4);
        key = field(data, 5, 16);
    }

    private static String field(byte[] data, int offset, int length) {
        String value = ByteUtils.readString(data, offset, length);
        return value == null ? "" : value.trim();
    }
}
