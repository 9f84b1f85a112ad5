package lib.app.core.base.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.core.define.AxisWizard;
import axis.custom.define.AxisFormInterface;

/**
 * A sub-form embedded in a form: create() makes an engine view inside this one, attach() loads the
 * named form into it, destroy() closes it. Every call goes through the engine of the parent form.
 */
public class FormView extends FrameLayout {
    public static final int DEFAULT_TYPE = 0;

    private final AxisFormInterface m_pParent;
    private final Rect m_rect;
    private final String m_strFormName;
    private final int m_nType;
    protected int m_nViewKey = -1;

    public FormView(Context context, AxisFormInterface parent, Rect rect, String formName, int type) {
        super(context);
        m_pParent = parent;
        m_rect = new Rect(0, 0, rect.width(), rect.height());
        m_strFormName = formName;
        m_nType = type;
        setLayoutParams(new ViewGroup.LayoutParams(rect.width(), rect.height()));
    }

    // Null once the parent form has been released.
    private AxisWizard wizard() {
        return m_pParent != null && m_pParent.m_FormInterface != null ? m_pParent.m_FormInterface.getWizard() : null;
    }

    public void create() {
        AxisWizard wizard = wizard();
        if (wizard != null && m_nViewKey < 0)
            m_nViewKey = wizard.createView(this, m_rect);
    }

    public boolean attach() {
        AxisWizard wizard = wizard();
        return wizard != null && m_nViewKey >= 0 && wizard.attachForm(m_nViewKey, m_strFormName, m_nType);
    }

    public void destroy() {
        AxisWizard wizard = wizard();
        if (wizard != null && m_nViewKey >= 0)
            wizard.closeView(m_nViewKey);
        m_nViewKey = -1;
    }

    // Runs a method of the sub-form's script, e.g. sendCommand("refresh", "").
    public void sendCommand(String method, String arg) {
        AxisWizard wizard = wizard();
        if (wizard != null && m_nViewKey >= 0)
            wizard.trigger(m_nViewKey, method, arg);
    }

    public View getView() {
        return this;
    }
}
