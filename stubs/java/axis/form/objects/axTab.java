// Stand-in for the form engine's tab object: takes the arrow images a tab bar scrolls with (nothing here draws them).
package axis.form.objects;

public class axTab {
    public static void setArrowImage(String prev, String next, int width, int height, int margin) {
    }
}
