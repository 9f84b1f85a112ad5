/*
 * Holds one process-wide scaling state that maps a design-time form coordinate space onto the
 * device view in pixels. Either initializeLayout overload sets per-axis ratios of view size to
 * form size, derives three combined ratios, and passes the height ratio to AxisFont. The convert
 * methods then multiply by these ratios to go from form to view, or divide to go from view to
 * form. Per-control-type insets and content margins are kept in maps. The static setup methods and
 * sharedLayout create the single instance lazily.
 */
package axis.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;

public class AxisLayout {
    /**
     * Used as keys for the inset and content-margin maps.
     */
    public enum AxClassType {
        axBox,
        axButton,
        axCheck,
        axCombo,
        axEdit,
        axGrid,
        axGridEx,
        axImageView,
        axLabel,
        axOutput,
        axRadio,
        axTab,
        axTable,
        axWebView,
        axObject
    }

    private static AxisLayout singleton;

    /**
     * These are view pixels per form unit. Example: a 1080-pixel view over a 360-unit form gives
     * 3.0.
     */
    private float m_fWidthRatio;
    private float m_fHeightRatio;
    /**
     * m_fMinRatio receives the larger of the two axis ratios, m_fMaxRatio the smaller, and
     * m_fMidRatio their mean.
     */
    private float m_fMinRatio;
    private float m_fMidRatio;
    private float m_fMaxRatio;
    private int m_nFormWidth;
    private int m_nFormHeight;
    private int m_nViewWidth;
    private int m_nViewHeight;

    private int m_nDisplayWidth;
    private int m_nDisplayHeight;
    /**
     * Raw display height before any status bar is subtracted; setDisplaySize only fills it in
     * while it is still 0.
     */
    private int m_nDisplayOrgHeight;

    private int m_nScreenHeight;
    private int m_nScreenWidth;

    private int m_nGridCellMargin;

    private HashMap<AxClassType, Rect> m_hashInset;
    private HashMap<AxClassType, Integer> m_hashMargin;

    /**
     * All ratios start at 1.0, so the insets registered here pass through convertToRect unchanged.
     * The zero insets cover eleven types; axBox, axImageView, axWebView and axObject get none, so
     * getInsetsOfObject returns null for them.
     */
    private AxisLayout() {
        m_fHeightRatio = 1.0f;
        m_fWidthRatio = 1.0f;
        m_fMinRatio = 1.0f;
        m_fMidRatio = 1.0f;
        m_fMaxRatio = 1.0f;

        m_nFormHeight = 0;
        m_nFormWidth = 0;
        m_nViewHeight = 0;
        m_nViewWidth = 0;
        m_nDisplayHeight = 0;
        m_nDisplayWidth = 0;
        m_nDisplayOrgHeight = 0;
        m_nScreenHeight = 0;
        m_nScreenWidth = 0;

        m_nGridCellMargin = 0;

        // The map must exist before the setInsetsOfObject calls below, because they put into it.
        m_hashInset = new HashMap<>();
        setInsetsOfObject(AxClassType.axButton, new Rect(0, 0, 0, 0));
        setInsetsOfObject(AxClassType.axCheck, new Rect(0, 0, 0, 0));
        setInsetsOfObject(AxClassType.axRadio, new Rect(0, 0, 0, 0));
        setInsetsOfObject(AxClassType.axCombo, new Rect(0, 0, 0, 0));
        setInsetsOfObject(AxClassType.axEdit, new Rect(0, 0, 0, 0));
        setInsetsOfObject(AxClassType.axTab, new Rect(0, 0, 0, 0));
        setInsetsOfObject(AxClassType.axLabel, new Rect(0, 0, 0, 0));
        setInsetsOfObject(AxClassType.axOutput, new Rect(0, 0, 0, 0));
        setInsetsOfObject(AxClassType.axGrid, new Rect(0, 0, 0, 0));
        setInsetsOfObject(AxClassType.axGridEx, new Rect(0, 0, 0, 0));
        setInsetsOfObject(AxClassType.axTable, new Rect(0, 0, 0, 0));

        m_hashMargin = new HashMap<>();

        setContentMargin(AxClassType.axCheck, 0);
        setContentMargin(AxClassType.axRadio, 0);
    }

    public static void initializeLayout(Activity activity, int formWidth, int formHeight) {
        if(AxisLayout.singleton == null) {
            AxisLayout.singleton = new AxisLayout();
        }

        // The status bar height is looked up by resource name in the platform's own "android"
        // package.
        int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);

        AxisLayout.singleton.m_nDisplayWidth = activity.getResources().getDisplayMetrics().widthPixels;
        AxisLayout.singleton.m_nDisplayOrgHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Phones always subtract the status bar. Tablets (xlarge) keep the full height except on
        // API 12 (HONEYCOMB_MR1). Example: heightPixels 1920 with a 72-pixel status bar gives 1848
        // on a phone.
        if(isTablet(activity)) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1) {
                AxisLayout.singleton.m_nDisplayHeight = activity.getResources().getDisplayMetrics().heightPixels - statusBarHeight;
            }
            else {
                AxisLayout.singleton.m_nDisplayHeight = activity.getResources().getDisplayMetrics().heightPixels;
            }
        } else {
            AxisLayout.singleton.m_nDisplayHeight = activity.getResources().getDisplayMetrics().heightPixels - statusBarHeight;
        }
        AxisLayout.singleton.m_nViewHeight = AxisLayout.singleton.m_nDisplayHeight;
        AxisLayout.singleton.m_nViewWidth = AxisLayout.singleton.m_nDisplayWidth;
        Log.d("AAA", "m_nViewHeight00 : " + AxisLayout.singleton.m_nViewHeight);
        // Example: a 1080x1848 view and a 360x640 form give width 3.0 and height 2.8875. That
        // makes MinRatio 3.0, MidRatio 2.94375 and MaxRatio 2.8875. A form size of 0 yields
        // Infinity or NaN through float division.
        AxisLayout.singleton.m_fWidthRatio = (float)(AxisLayout.singleton.m_nViewWidth) / formWidth;
        AxisLayout.singleton.m_fHeightRatio = (float)(AxisLayout.singleton.m_nViewHeight) / formHeight;
        AxisLayout.singleton.m_fMinRatio = Math.max(AxisLayout.singleton.m_fHeightRatio, AxisLayout.singleton.m_fWidthRatio);
        AxisLayout.singleton.m_fMidRatio = (AxisLayout.singleton.m_fHeightRatio+AxisLayout.singleton.m_fWidthRatio)/2.0f;
        AxisLayout.singleton.m_fMaxRatio = Math.min(AxisLayout.singleton.m_fHeightRatio, AxisLayout.singleton.m_fWidthRatio);
        AxisLayout.singleton.m_nFormHeight = formHeight;
        AxisLayout.singleton.m_nFormWidth = formWidth;

        AxisFont.getInstance().setFontHeightRatio(AxisLayout.singleton.m_fHeightRatio);
    }

    public static boolean isTablet(Context context) {
        // Returns true when the xlarge size bit is set in screenLayout; below API 9 it is always
        // false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int xlarge = Configuration.SCREENLAYOUT_SIZE_XLARGE;
            return ((context.getResources().getConfiguration().screenLayout & xlarge) == xlarge);
        } else {
            return false;
        }
    }

    /**
     * Changes only the display fields; the view size and ratios stay as they were until a later
     * initialize or set call.
     */
    public static void setDisplaySize(int displayWidth, int displayHeight) {
        if(AxisLayout.singleton == null) {
            AxisLayout.singleton = new AxisLayout();
        }

        AxisLayout.singleton.m_nDisplayHeight = displayHeight;
        AxisLayout.singleton.m_nDisplayWidth = displayWidth;
        if(AxisLayout.singleton.m_nDisplayOrgHeight == 0) {
            AxisLayout.singleton.m_nDisplayOrgHeight = displayHeight;
        }
    }

    public static AxisLayout sharedLayout() {
        if(AxisLayout.singleton == null)
            AxisLayout.singleton = new AxisLayout();

        return AxisLayout.singleton;
    }

    /**
     * Inverse of convertToHeight. Example: 300 pixels at ratio 3.0 gives 100 form units.
     */
    public float convertToFormHeight(float h) {
        return h / m_fHeightRatio;
    }

    public Rect convertToFormRect(Rect r) {
        if(r == null)
            return null;

        // Each edge is cast to int, which truncates. A round trip can therefore lose pixels: left
        // 10 at ratio 3.0 becomes 3, then 9.
        return new Rect((int) (r.left / m_fWidthRatio), (int) (r.top / m_fHeightRatio), (int) (r.right / m_fWidthRatio), (int) (r.bottom / m_fHeightRatio));
    }

    public float convertToFormWidth(float w) {
        return w / this.m_fWidthRatio;
    }

    public float convertToHeight(float h) {
        return h * m_fHeightRatio;
    }

    public Rect convertToRect(Rect r) {
        if(r == null)
            return null;

        return new Rect((int) (r.left * m_fWidthRatio), (int) (r.top * m_fHeightRatio), (int) (r.right * m_fWidthRatio), (int) (r.bottom * m_fHeightRatio));
    }

    public float convertToWidth(float w) {
        return w * m_fWidthRatio;
    }

    /**
     * Types without an entry report a margin of 0 rather than null.
     */
    public int getContentMargin(AxClassType type) {
        if(m_hashMargin.containsKey(type))
            return m_hashMargin.get(type);

        return 0;
    }

    public int getDisplayHeight() {
        return m_nDisplayHeight;
    }

    public int getDisplayWidth() {
        return m_nDisplayWidth;
    }

    public int getFormHeight() {
        return m_nFormHeight;
    }

    public int getFormWidth() {
        return m_nFormWidth;
    }

    public int getGridCellMargin() {
        return m_nGridCellMargin;
    }

    public int getHeight() {
        return m_nViewHeight;
    }

    public float getHeightRatio() {
        return m_fHeightRatio;
    }

    /**
     * Returns the Rect object held in the map, already scaled when it was stored.
     */
    public Rect getInsetsOfObject(AxClassType type) {
        if(m_hashInset.containsKey(type))
            return m_hashInset.get(type);
        return null;
    }

    public float getMaxRatio() {
        return m_fMaxRatio;
    }

    public float getMidRatio() {
        return m_fMidRatio;
    }

    public float getMinRatio() {
        return m_fMinRatio;
    }

    public int getOrgHeight() {
        return m_nDisplayOrgHeight;
    }

    public int getScreenHeight() {
        return m_nScreenHeight;
    }

    public int getScreenWidth() {
        return m_nScreenWidth;
    }

    public int getWidth() {
        return m_nViewWidth;
    }

    public float getWidthRatio() {
        return m_fWidthRatio;
    }

    /**
     * Unlike the Activity overload, this takes the view size directly and leaves the display and
     * original-height fields untouched.
     */
    public static void initializeLayout(int viewWidth, int viewHeight, int formWidth, int formHeight) {
        if(AxisLayout.singleton == null) {
            AxisLayout.singleton = new AxisLayout();
        }

        AxisLayout.singleton.m_nViewWidth = viewWidth;
        AxisLayout.singleton.m_nViewHeight = viewHeight;
        Log.d("AAA", "m_nViewHeight01 : " + AxisLayout.singleton.m_nViewHeight);
        AxisLayout.singleton.m_fWidthRatio = (float)(AxisLayout.singleton.m_nViewWidth) / formWidth;
        AxisLayout.singleton.m_fHeightRatio = (float)(AxisLayout.singleton.m_nViewHeight) / formHeight;
        AxisLayout.singleton.m_fMinRatio = Math.max(AxisLayout.singleton.m_fHeightRatio, AxisLayout.singleton.m_fWidthRatio);
        AxisLayout.singleton.m_fMidRatio = (AxisLayout.singleton.m_fHeightRatio+AxisLayout.singleton.m_fWidthRatio)/2.0f;
        AxisLayout.singleton.m_fMaxRatio = Math.min(AxisLayout.singleton.m_fHeightRatio, AxisLayout.singleton.m_fWidthRatio);
        AxisLayout.singleton.m_nFormHeight = formHeight;
        AxisLayout.singleton.m_nFormWidth = formWidth;

        AxisFont.getInstance().setFontHeightRatio(AxisLayout.singleton.m_fHeightRatio);
    }

    public void setContentMargin(AxClassType type, int nMargin) {
        m_hashMargin.put(type, nMargin);
    }

    /**
     * Recomputes the height ratio from the current view height but does not update m_nFormHeight,
     * so getFormHeight keeps the earlier value.
     */
    public void setFormHeight(int nFormHeight) {
        m_fHeightRatio = (float)(this.m_nViewHeight) / nFormHeight;
        m_fMinRatio = Math.max(this.m_fHeightRatio, this.m_fWidthRatio);
        m_fMidRatio = (this.m_fHeightRatio+this.m_fWidthRatio)/2.0f;
        m_fMaxRatio = Math.min(this.m_fHeightRatio, this.m_fWidthRatio);
        AxisFont.getInstance().setFontHeightRatio(this.m_fHeightRatio);
    }

    /**
     * Same as setFormHeight, except the caller supplies the view height instead of using
     * m_nViewHeight.
     */
    public void setFormLandHeightwithViewHeight(int nFormHeight, float viewHeight) {
        m_fHeightRatio = viewHeight / nFormHeight;
        m_fMinRatio = Math.max(this.m_fHeightRatio, this.m_fWidthRatio);
        m_fMidRatio = (this.m_fHeightRatio+this.m_fWidthRatio)/2.0f;
        m_fMaxRatio = Math.min(this.m_fHeightRatio, this.m_fWidthRatio);
        AxisFont.getInstance().setFontHeightRatio(this.m_fHeightRatio);
    }

    /**
     * The width setters do not notify AxisFont, which only receives the height ratio.
     */
    public void setFormLandWidthwithViewWidth(int nFormWidth, float viewWidth) {
        m_fWidthRatio = viewWidth / nFormWidth;
        m_fMinRatio = Math.max(this.m_fHeightRatio, this.m_fWidthRatio);
        m_fMidRatio = (this.m_fHeightRatio+this.m_fWidthRatio)/2.0f;
        m_fMaxRatio = Math.min(this.m_fHeightRatio, this.m_fWidthRatio);
    }

    public void setFormWidth(int nFormWidth) {
        m_fWidthRatio = (float)(this.m_nViewWidth) / nFormWidth;
        m_fMinRatio = Math.max(this.m_fHeightRatio, this.m_fWidthRatio);
        m_fMidRatio = (this.m_fHeightRatio+this.m_fWidthRatio)/2.0f;
        m_fMaxRatio = Math.min(this.m_fHeightRatio, this.m_fWidthRatio);
    }

    public void setGridCellMargin(int gridCellMargin) {
        // Stored in view pixels, using the ratio at call time; later ratio changes do not rescale
        // it. Example: 4 form units at width ratio 2.5 stores 10.
        m_nGridCellMargin = (int)convertToWidth(gridCellMargin);
    }

    public void setInsetsOfObject(AxClassType type, Rect rt) {
        // Scaled with the ratios current at call time, truncated to int; the constructor's calls
        // therefore run at ratio 1.0.
        m_hashInset.put(type, convertToRect(rt));
    }

    /**
     * The parameters come height first, then width.
     */
    public void setScreenSize(int nScreenHeight, int nScreenWidth) {
        m_nScreenHeight = nScreenHeight;
        m_nScreenWidth = nScreenWidth;
    }
}
