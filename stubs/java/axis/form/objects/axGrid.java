// Stand-in for the form engine's grid object: a table of text cells that a form and its script share.
package axis.form.objects;

import java.util.ArrayList;
import java.util.Arrays;

public class axGrid {
    private final ArrayList<String[]> rows = new ArrayList<String[]>();

    public int getValidRowCount() {
        return rows.size();
    }

    // "" for a cell never set.
    public String getItemData(int row, int col) {
        if (row < 0 || row >= rows.size() || col < 0 || col >= rows.get(row).length)
            return "";
        String value = rows.get(row)[col];
        return value != null ? value : "";
    }

    // Rows and columns grow as needed; nothing is drawn here, so redraw and refresh() change nothing.
    public void setItemData(String value, int row, int col, boolean redraw) {
        while (rows.size() <= row)
            rows.add(new String[0]);
        String[] cells = rows.get(row);
        if (cells.length <= col)
            rows.set(row, cells = Arrays.copyOf(cells, col + 1));
        cells[col] = value;
    }

    public void refresh() {
    }

    public void clear() {
        rows.clear();
    }
}
