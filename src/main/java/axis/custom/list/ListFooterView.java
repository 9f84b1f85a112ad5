package axis.custom.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import axis.custom.define.AxisFormInterface;

/**
 * Last row of the interest list: a tap asks the form script ("clickFooter", tab index) to edit the
 * interest group.
 */
public class ListFooterView extends LinearLayout {

    public ListFooterView(Context context, final AxisFormInterface formInterface, final String tabIndex) {
        super(context);
        TextView text = InterestSiseItem.cell(this, 1);
        text.setGravity(Gravity.CENTER);
        text.setText("관심종목 편집");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (formInterface.m_FormInterface != null) {
                    formInterface.m_FormInterface.runScript("clickFooter", tabIndex);
                }
            }
        });
    }
}
