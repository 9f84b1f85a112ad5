// Stand-in for the web sign-in and in-app billing flow (legacy side): the store answers unpaid.
package app.core.common.lib.handler;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * Stand-in for the web sign-in and in-app billing flow (the legacy side; CallbackHandler is the
 * new one). It keeps the purchase it is asked for and the store answers it unpaid: the session
 * reports no paid result and the user is told the payment was not made.
 */
public class MessageHandler {
    protected final Activity activity;
    private String page = "";
    private Session session;

    public MessageHandler(Activity activity) {
        this.activity = activity;
    }

    // The purchase page of the bill ("<product>_<user>_<uuid>").
    public void openUrl(String url) {
        page = url != null ? url : "";
    }

    // Signs in for the bill with the given code and asks the store.
    public void login(String billCode) {
        process(billCode, "");
    }

    // Asks the store for the bill with the given code and product.
    public void process(String billCode, String product) {
        session = new Session(billCode, product, page);
        Toast.makeText(activity, "결제가 완료되지 않았습니다.", Toast.LENGTH_LONG).show();
    }

    // The last purchase asked for, or null.
    public Session getSession() {
        return session;
    }

    public void release() {
        session = null;
        page = "";
    }

    public static class Session {
        public final String billCode, product, page;

        Session(String billCode, String product, String page) {
            this.billCode = billCode != null ? billCode : "";
            this.product = product != null ? product : "";
            this.page = page;
        }

        // A purchase result from the store screen: never a paid one, so never handled here.
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
