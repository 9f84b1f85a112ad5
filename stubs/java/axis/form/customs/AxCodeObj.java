// Stand-in for the form engine's stock-code object: one shared instance; nothing here reads the config store or rect it is handed.
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;

public class AxCodeObj {
    private static final AxCodeObj instance = new AxCodeObj();

    public static AxCodeObj getInstance() {
        return instance;
    }

    public static AxCodeObj getInstance(Context context, Object owner, Rect rect) {
        return instance;
    }

    public void setConfigure(Object configure) {
    }
}
