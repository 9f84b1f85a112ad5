// Stand-in for the web sign-in and in-app billing flow (new side): answers unpaid, as MessageHandler.
package app.core.common.lib.handler;

import android.app.Activity;

/**
 * Stand-in for the web sign-in and in-app billing flow (the new side, chosen by
 * AnyTimeBridge.useSecondary); it answers as MessageHandler does: unpaid.
 */
public class CallbackHandler extends MessageHandler {

    public CallbackHandler(Activity activity) {
        super(activity);
    }

    public void loadUrl(String url) {
        openUrl(url);
    }

    public void login(Activity activity, String billCode) {
        login(billCode);
    }

    // The bill itself is named by the page opened before.
    public void load(Activity activity, String product) {
        process("", product);
    }
}
