package app.core.common.lib.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page in a dialog with a title; a new page replaces the one shown.
 */
public class AnyTimeNotifier {
    private final Activity activity;
    private AlertDialog dialog;

    public AnyTimeNotifier(Activity activity) {
        this.activity = activity;
    }

    public void show(String url, String title) {
        if (activity.isFinishing() || url == null)
            return;
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        WebView view = new WebView(activity);
        // Links open inside the dialog.
        view.setWebViewClient(new WebViewClient());
        view.loadUrl(url);
        dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setPositiveButton("닫기", null).show();
    }
}
