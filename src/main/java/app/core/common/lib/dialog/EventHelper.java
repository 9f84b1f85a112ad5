package app.core.common.lib.dialog;

import android.content.Context;

/** Dialog events of the host. The host makes one with its screen state; nothing asks more of it yet. */
public class EventHelper {
    public EventHelper(Context context, DialogService dialogService) {
    }
}
