package axis.custom.list;

import android.content.Context;
import android.graphics.Rect;

import axis.custom.define.AxisFormInterface;
import lib.app.core.base.common.FormView;

/**
 * A list row holding an embedded form. The form that owns the list closes it by its view key.
 */
public class FormItem extends FormView {

    public FormItem(Context context, AxisFormInterface parent, Rect rect, String formName) {
        super(context, parent, rect, formName, DEFAULT_TYPE);
        create();
        attach();
    }

    public String getViewKey() {
        return Integer.toString(m_nViewKey);
    }
}
