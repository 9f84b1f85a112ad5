package axis.custom.define;

import android.os.Message;

/**
 * What a custom object inside a form receives from the engine. Modes: 1 stream reply (obj byte[],
 * arg1 length, arg2 TR key), 2 push (obj AxisEvents.evArgs: [0] RTS code, [1] list of quotes or
 * null, [2] the quote), 3 form event, 4 run method ([0] name, [1] argument), 5 release.
 */
public interface piAxisFormListener {
    void onRecv(int mode, Message msg);
}
