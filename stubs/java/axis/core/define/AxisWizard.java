// Stand-in for the form engine: lays form views out in the root view, attaches forms (building the
// custom object a form holds), keeps the engine variables, sends TRs and connection steps to the
// in-process servers and answers through OnWizard on the main looper.
package axis.core.define;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.form.AxisForm;
import server.LoginServer;
import server.TrServer;

public class AxisWizard implements piAxisWizard {
    private static AxisWizard live;
    private static HashMap<String, String> customs;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HashMap<Integer, AxisForm> forms = new HashMap<Integer, AxisForm>();
    private final HashMap<String, String> values = new HashMap<String, String>();
    private OnWizardEventListener listener;
    private FrameLayout portrait;
    private FrameLayout landscape;
    private int layout;
    private int lastId;
    private boolean rts = true;

    public AxisWizard() {
        live = this;
    }

    // The engine made last (the app's).
    public static AxisWizard getInstance() {
        return live;
    }

    // A real-time quote: every live form whose custom object listens for pushes gets mode 2.
    public static void push(AxisPush quote) {
        if (live != null && live.rts)
            for (AxisForm form : live.liveForms())
                form.deliver(2, Message.obtain(null, 0, new AxisEvents.evArgs(quote.code, null, quote)));
    }

    // The custom class (in axis.custom) a form holds, from /server/forms.txt ("FORMNAME Class"), or null.
    public static String customClass(String form) {
        if (customs == null) {
            customs = new HashMap<String, String>();
            InputStream in = AxisWizard.class.getResourceAsStream("/server/forms.txt");
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        String[] f = line.trim().split("\\s+");
                        if (f.length == 2 && !f[0].startsWith("#"))
                            customs.put(f[0], f[1]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return customs.get(form);
    }

    private static FrameLayout.LayoutParams place(Rect rect) {
        if (rect == null)
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
        params.setMargins(rect.left, rect.top, 0, 0);
        return params;
    }

    private FrameLayout addLayer(ViewGroup root, Rect rect) {
        FrameLayout layer = new FrameLayout(root.getContext());
        root.addView(layer, place(rect));
        return layer;
    }

    // Closes every form shown inside the layer, then removes it.
    private void removeLayer(FrameLayout layer) {
        if (layer == null)
            return;
        for (AxisForm form : liveForms())
            for (View v = form.getFormView(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (v == layer) {
                    closeView(form.getViewId());
                    break;
                }
        if (layer.getParent() != null)
            ((ViewGroup) layer.getParent()).removeView(layer);
    }

    private ArrayList<AxisForm> liveForms() {
        return new ArrayList<AxisForm>(forms.values());
    }

    public AxisForm getForm(int viewId) {
        return forms.get(viewId);
    }

    // The live form of that name with the lowest view id, or null.
    public AxisForm findForm(String name) {
        AxisForm found = null;
        for (AxisForm form : forms.values())
            if (form.getName().equals(name) && (found == null || form.getViewId() < found.getViewId()))
                found = form;
        return found;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    // "key\tvalue"; without a tab the key gets "".
    public void setValue(String keyValue) {
        int tab = keyValue.indexOf('\t');
        values.put(tab < 0 ? keyValue : keyValue.substring(0, tab), tab < 0 ? "" : keyValue.substring(tab + 1));
    }

    @Override
    public void createWizard(ViewGroup root, Rect rect) {
        portrait = addLayer(root, rect);
    }

    @Override
    public void createLandscapeWizard(ViewGroup root, Rect rect) {
        landscape = addLayer(root, rect);
        landscape.setVisibility(View.GONE);
    }

    @Override
    public void deleteLandscapeWizard() {
        removeLayer(landscape);
        landscape = null;
    }

    @Override
    public void deleteWizard() {
        removeLayer(portrait);
        portrait = null;
    }

    // 0 portrait, 1 landscape: new views go into the layer shown.
    @Override
    public void setWizardLayout(int layout) {
        this.layout = layout;
        if (portrait != null)
            portrait.setVisibility(layout == 0 ? View.VISIBLE : View.GONE);
        if (landscape != null)
            landscape.setVisibility(layout == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnWizardEventListener(OnWizardEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int createView(Rect rect) {
        FrameLayout layer = layout == 1 && landscape != null ? landscape : portrait;
        return layer != null ? createView(layer, rect) : -1;
    }

    // A view inside any parent, e.g. a sub-form inside a form.
    public int createView(ViewGroup parent, Rect rect) {
        AxisForm form = new AxisForm(this, ++lastId, parent.getContext());
        parent.addView(form.getFormView(), place(rect));
        forms.put(lastId, form);
        return lastId;
    }

    @Override
    public boolean attachForm(int viewId, String name, int type) {
        AxisForm form = forms.get(viewId);
        if (form == null || name == null || name.trim().isEmpty())
            return false;
        form.load(name.trim(), type);
        return true;
    }

    // A view on top of the others with the form in it; -1 when the form cannot be attached.
    @Override
    public int createPopup(int kind, int mode, int type, String name, Rect rect) {
        int viewId = createView(rect);
        if (viewId >= 0 && !attachForm(viewId, name, type)) {
            closeView(viewId);
            return -1;
        }
        return viewId;
    }

    @Override
    public void closeView(int viewId) {
        AxisForm form = forms.remove(viewId);
        if (form != null)
            form.free();
    }

    @Override
    public void closePopup(int viewId) {
        closeView(viewId);
    }

    // A script method of the form in the view: recorded and shown, and handed to its custom object.
    @Override
    public void trigger(int viewId, String method, String arg) {
        AxisForm form = forms.get(viewId);
        if (form != null)
            form.trigger(method, arg);
    }

    /**
     * Kind 1: a connection step, answered by LoginServer.navigate. Kind 2: 9 sets "key\tvalue",
     * 10 returns the value (String or null), 11 turns real-time quotes on (p2 1) or off (p2 0).
     * The other settings (app name 16, code object 17, 18, start flags 0x99) change nothing here.
     */
    @Override
    public Object navigateAxis(int kind, int code, Object data, int p1, int p2) {
        if (kind == 1) {
            post(LoginServer.navigate(code, data, p1));
        } else if (kind == 2 && code == 9 && data != null) {
            setValue(data.toString());
        } else if (kind == 2 && code == 10) {
            return values.get(data);
        } else if (kind == 2 && code == 11) {
            rts = p2 != 0;
        }
        return null;
    }

    // The reply reaches OnWizard as what 1, arg1 length, arg2 key, obj the reply bytes.
    @Override
    public void sendPacket(String tr, int key, byte[] data, int len, int p1, int p2) {
        request(null, key, tr, data);
    }

    /**
     * Asks the TR server on the main looper. A form's reply goes to its custom object (mode 1),
     * between loading messages 64 (arg1 1, then 0); the host's reply goes to OnWizard (what 1).
     * With no answer the host gets error message 5 (arg1 0, obj the text).
     */
    public void request(final AxisForm form, final int key, final String tr, final byte[] body) {
        if (form != null)
            post(Message.obtain(null, 64, 1, 0));
        main.post(new Runnable() {
            @Override
            public void run() {
                byte[] reply = TrServer.answer(tr, body);
                if (reply == null)
                    send(Message.obtain(null, 5, 0, 0, "No answer to " + tr));
                else if (form != null)
                    form.deliver(1, Message.obtain(null, 0, reply.length, key, reply));
                else
                    send(Message.obtain(null, 1, reply.length, key, reply));
                if (form != null)
                    send(Message.obtain(null, 64, 0, 0));
            }
        });
    }

    public void post(final Message msg) {
        if (msg != null)
            main.post(new Runnable() {
                @Override
                public void run() {
                    send(msg);
                }
            });
    }

    private void send(Message msg) {
        if (listener != null && !listener.filterWizardEvent(this))
            listener.OnWizard(msg);
    }
}
