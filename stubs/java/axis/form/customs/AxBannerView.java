// Stand-in for the form engine's banner view: gives the address a banner link opens.
package axis.form.customs;

public class AxBannerView {

    public static String onUrlLoading(String url) {
        return url == null ? "" : url.trim();
    }
}
