package axis.custom.list;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * News row under the home list, built from a news grid row: [0] kind ("2" is a video), [1]
 * title, [2] and [3] the details line, [4] the thumbnail file.
 */
public class InterestNewsItem extends LinearLayout {
    private final ArrayList<String> m_data;
    private final ImageView m_ivThumbnail;

    public InterestNewsItem(Context context, ArrayList<String> data) {
        super(context);
        m_data = data;
        m_ivThumbnail = new ImageView(context);
        addView(m_ivThumbnail, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView title = InterestSiseItem.cell(this, 3);
        title.setText(("2".equals(item(0)) ? "\u25B6 " : "") + item(1));
        InterestSiseItem.cell(this, 2).setText((item(2) + " " + item(3)).trim());
        refreshThumbnail();
    }

    /**
     * Loads the thumbnail again from its file; without a readable file it stays hidden.
     */
    public void refreshThumbnail() {
        String path = item(4);
        if (!path.isEmpty() && new File(path).isFile()) {
            m_ivThumbnail.setImageBitmap(BitmapFactory.decodeFile(path));
            m_ivThumbnail.setVisibility(VISIBLE);
        } else {
            m_ivThumbnail.setVisibility(GONE);
        }
    }

    private String item(int index) {
        String value = index < m_data.size() ? m_data.get(index) : null;
        return value == null ? "" : value.trim();
    }
}
