// Stand-in for the form engine's extended grid view: pages with the same arrow images as AxGrid.
package axis.form.objects.grid;

public class AxGridEx extends AxGrid {
}
