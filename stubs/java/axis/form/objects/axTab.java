// Stand-in for the form engine's tab object: keeps the arrow images a tab bar scrolls with.
package axis.form.objects;

public class axTab {
    public static String[] arrowImages = new String[2];
    public static int[] arrowSize = new int[3];

    public static void setArrowImage(String prev, String next, int width, int height, int margin) {
        arrowImages = new String[]{prev, next};
        arrowSize = new int[]{width, height, margin};
    }
}
