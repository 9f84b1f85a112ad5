// Stand-in for the form engine's extended grid view: takes its arrow images through AxGrid.setArrowImage.
package axis.form.objects.grid;

public class AxGridEx extends AxGrid {
}
