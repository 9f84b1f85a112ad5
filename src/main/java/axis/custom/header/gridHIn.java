package axis.custom.header;

import axis.form.util.ObjectUtils;

/**
 * Grid header that paged list TRs carry: direction (1: "1" previous, "2" next), rows wanted (4,
 * "0" for the server's default), continuation key (16, "0" or blank from the first row) and the
 * server's save area (16, echoed back). gridHOut answers in the same layout.
 */
public class gridHIn {
    public static final int LENGTH = 37;

    public String key = "";
    public String page = "";
    public String save = "";
    public String dir = "";

    public String getGridHi() {
        return ObjectUtils.convertStringToNString(dir, 1, true)
                + ObjectUtils.convertStringToNString(page, 4, true)
                + ObjectUtils.convertStringToNString(key, 16, true)
                + ObjectUtils.convertStringToNString(save, 16, true);
    }
}
