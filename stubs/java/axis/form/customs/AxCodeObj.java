// Stand-in for the form engine's stock-code object: one shared instance holding the app's config store.
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;

public class AxCodeObj {
    private static final AxCodeObj instance = new AxCodeObj();

    public Object m_configure;
    public Context m_context;
    public Rect m_rect;

    public static AxCodeObj getInstance() {
        return instance;
    }

    public static AxCodeObj getInstance(Context context, Object owner, Rect rect) {
        instance.m_context = context;
        instance.m_rect = rect;
        return instance;
    }

    public void setConfigure(Object configure) {
        m_configure = configure;
    }
}
