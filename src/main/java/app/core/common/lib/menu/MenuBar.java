package app.core.common.lib.menu;

import android.content.Context;

import app.core.common.lib.dialog.DialogService;
import app.core.common.lib.session.SessionService;

/**
 * The menu band at the foot of the screen rect. It is part of the screen form, so its view is
 * the screen view (DialogService slot 8).
 */
public class MenuBar {
    private final DialogService dialogService;
    private int screen = -1;
    private int index = -1;

    public MenuBar(Context context, SessionService sessionService, DialogService dialogService) {
        this.dialogService = dialogService;
    }

    // Selects item index for the screen of that number; true when that changed the selection.
    public boolean select(int screen, int index) {
        if (screen == this.screen && index == this.index) {
            return false;
        }
        this.screen = screen;
        this.index = index;
        return true;
    }

    public int getMenuId() {
        return Integer.parseInt((String) dialogService.getStore().get(8, 0));
    }
}
