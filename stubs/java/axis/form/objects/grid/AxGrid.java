// Stand-in for the form engine's grid view: takes the arrow images a grid pages with (nothing here draws them).
package axis.form.objects.grid;

public class AxGrid {
    public static void setArrowImage(String prev, String next, int width, int height, int margin) {
    }
}
