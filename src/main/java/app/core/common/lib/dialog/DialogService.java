package app.core.common.lib.dialog;

import android.graphics.Rect;

import java.util.HashMap;

/**
 * Screen state of the host. Event 1 opens screen n, events 3 and 4 report portrait and
 * landscape. The store keeps what the host reads by slot: 5 "1" while a screen is being opened
 * (Back waits), else "0"; 7 the open screen's number, only in portrait (in landscape Back turns
 * back to portrait first); 8 the screen view's id; 9 the user level (0 unpaid).
 */
public class DialogService {
    // What opening a screen needs of the host.
    public interface Listener {
        int createView(Rect rect);
        boolean attachForm(int viewId, int screen, String form, int index);
        Rect getTabRect(int tab);
    }

    private final Listener listener;
    private final HashMap<Integer, Object> slots = new HashMap<>();
    private int screen;
    private boolean landscape;

    // The screen view is made at once in the portrait screen rect, so slot 8 always names a view.
    public DialogService(Listener listener) {
        this.listener = listener;
        set(5, 0, "0");
        set(8, 0, String.valueOf(listener.createView(listener.getTabRect(3))));
        set(9, 0, Integer.valueOf(0));
    }

    public DialogService getController() {
        return this;
    }

    public DialogService getStore() {
        return this;
    }

    public void sendEvent(int what, int arg) {
        if (what == 1) {
            open(arg);
        } else if (what == 3 || what == 4) {
            landscape = what == 4;
            set(7, 0, landscape || screen == 0 ? null : String.valueOf(screen));
        }
    }

    public Object get(int slot, int index) {
        return slots.get(slot << 16 | index);
    }

    public void set(int slot, int index, Object value) {
        slots.put(slot << 16 | index, value);
    }

    // Screen n is the form "RT" + n in four digits + "00" (200 is RT020000), attached to the
    // screen view in place of the one before.
    private void open(int n) {
        set(5, 0, "1");
        if (listener.attachForm(Integer.parseInt((String) get(8, 0)), n, String.format("RT%04d00", n), 0)) {
            screen = n;
            set(7, 0, landscape ? null : String.valueOf(n));
        }
        set(5, 0, "0");
    }
}
