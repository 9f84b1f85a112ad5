// Stand-in for the form engine's form (AxisFormInterface.m_FormInterface): one per view; shows its
// name and the script calls made on it, builds the custom object it holds and passes its messages on.
package axis.form;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import axis.common.AxisEvents;
import axis.core.define.AxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.custom.list.FormItem;
import axis.form.objects.axGrid;

public class AxisForm {
    private static final String[] LISTENERS = {"", "STREAM_LISTENER", "PUSH_LISTENER", "FMEVENT_LISTENER", "RUNMETHOD_LISTENER"};

    private final AxisWizard wizard;
    private final int viewId;
    private final Context context;
    private final FrameLayout view;
    private final TextView label;
    private final HashMap<String, axGrid> grids = new HashMap<String, axGrid>();
    private final ArrayList<String> calls = new ArrayList<String>();
    private String name = "";
    private AxisFormInterface formInterface;
    private boolean freed;

    public AxisForm(AxisWizard wizard, int viewId, Context context) {
        this.wizard = wizard;
        this.viewId = viewId;
        this.context = context;
        view = new FrameLayout(context);
        label = new TextView(context);
        view.addView(label);
    }

    // Loads the named form, releasing the one shown before; a form listed in /server/forms.txt
    // gets its custom object, built with (Context, AxisFormInterface).
    public void load(String name, int type) {
        releaseCustom();
        view.removeAllViews();
        view.addView(label);
        grids.clear();
        calls.clear();
        this.name = name;
        show();
        String cls = AxisWizard.customClass(name);
        if (cls == null)
            return;
        formInterface = new AxisFormInterface();
        formInterface.m_FormInterface = this;
        try {
            Class.forName("axis.custom." + cls).getConstructor(Context.class, AxisFormInterface.class)
                    .newInstance(context, formInterface);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("form " + name + ": no custom class " + cls, e);
        }
    }

    /**
     * 130 stores obj "key\tvalue"; 131 replaces obj (a key) with its value ("" when unset); 132
     * opens popup evArgs [0] form, [1] kind, [2] mode, [3] type, [4] x, [5] y, [6] width, [7] height;
     * 134 requests TR evArgs [1] key, [2] TR, [3] body (reply: mode 1); 135 runs script method
     * evArgs [1] name, [2] argument. Returns false for other codes.
     */
    public boolean OnMessage(Message msg) {
        AxisEvents.evArgs args = msg.obj instanceof AxisEvents.evArgs ? (AxisEvents.evArgs) msg.obj : null;
        switch (msg.what) {
            case 130:
                wizard.setValue((String) msg.obj);
                return true;
            case 131:
                String value = wizard.getValue((String) msg.obj);
                msg.obj = value != null ? value : "";
                return true;
            case 132:
                int x = (Integer) args.m_obj[4], y = (Integer) args.m_obj[5];
                return wizard.createPopup((Integer) args.m_obj[1], (Integer) args.m_obj[2], (Integer) args.m_obj[3], (String) args.m_obj[0],
                        new Rect(x, y, x + (Integer) args.m_obj[6], y + (Integer) args.m_obj[7])) >= 0;
            case 134:
                wizard.request(this, (Integer) args.m_obj[1], (String) args.m_obj[2], (byte[]) args.m_obj[3]);
                return true;
            case 135:
                runScript((String) args.m_obj[1], String.valueOf(args.m_obj[2]));
                return true;
        }
        return false;
    }

    public View getFormView() {
        return view;
    }

    // The form's grid of that name (made empty on first use).
    public Object getObject(String objectName) {
        axGrid grid = grids.get(objectName);
        if (grid == null)
            grids.put(objectName, grid = new axGrid());
        return grid;
    }

    // Closes the form embedded in the list row and takes the row out of its list.
    public void closeView(String viewKey, FormItem item) {
        wizard.closeView(Integer.parseInt(viewKey));
        if (item != null && item.getParent() instanceof ViewGroup)
            ((ViewGroup) item.getParent()).removeView(item);
    }

    // Form scripts are not rebuilt: the call is recorded and shown.
    public void runScript(String method, String arg) {
        calls.add(method + "(" + arg + ")");
        show();
    }

    // The host calls a script method: recorded and shown, and passed to the custom object (mode 4).
    public void trigger(String method, String arg) {
        runScript(method, arg);
        deliver(4, Message.obtain(null, 0, new AxisEvents.evArgs(method, arg)));
    }

    // To the custom object, if it listens for this mode (release, 5, always reaches it).
    public void deliver(int mode, Message msg) {
        if (!freed && formInterface != null && formInterface.m_Listener != null
                && (mode == 5 || formInterface.hasListener(LISTENERS[mode])))
            formInterface.m_Listener.onRecv(mode, msg);
    }

    public void free() {
        releaseCustom();
        freed = true;
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    private void releaseCustom() {
        deliver(5, Message.obtain());
        formInterface = null;
    }

    private void show() {
        StringBuilder text = new StringBuilder(name);
        for (String call : calls)
            text.append('\n').append(call);
        label.setText(text);
    }

    public AxisWizard getWizard() {
        return wizard;
    }

    public int getViewId() {
        return viewId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getCalls() {
        return calls;
    }

    public String getText() {
        return label.getText().toString();
    }
}
