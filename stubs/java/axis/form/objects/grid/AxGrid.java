// Stand-in for the form engine's grid view: keeps the arrow images a grid pages with.
package axis.form.objects.grid;

public class AxGrid {
    public static String[] arrowImages = new String[2];
    public static int[] arrowSize = new int[3];

    public static void setArrowImage(String prev, String next, int width, int height, int margin) {
        arrowImages = new String[]{prev, next};
        arrowSize = new int[]{width, height, margin};
    }
}
