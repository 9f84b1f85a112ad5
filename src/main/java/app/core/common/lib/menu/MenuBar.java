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
    private int viewId = -1;
    private int index = -1;

    public MenuBar(Context context, SessionService sessionService, DialogService dialogService) {
        this.dialogService = dialogService;
    }

    // Selects item index of screen viewId; true when that changed the selection.
    public boolean select(int viewId, int index) {
        if (viewId == this.viewId && index == this.index) {
            return false;
        }
        this.viewId = viewId;
        this.index = index;
        return true;
    }

    public int getMenuId() {
        return Integer.parseInt((String) dialogService.getStore().get(8, 0));
    }
}
