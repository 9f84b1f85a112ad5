package axis.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import axis.common.AxisPush;
import axis.core.define.AxisWizard;
import axis.custom.list.base.ListItemInfo;
import axis.form.AxisForm;
import kr.co.cyvero.stockpoint.main.MainActivity;
import kr.co.cyvero.stockpoint.main.TestApp;

/** What the form tests do as the form script and the user: open screens, call methods, read and tap rows. */
final class Forms {
    /** Opens screen n as the app does and returns the form in the screen view. */
    static AxisForm open(int screen) {
        MainActivity.getInfoHelper().getController().sendCommand(screen);
        TestApp.idle(1);
        return AxisWizard.getInstance().getForm(Integer.parseInt((String) MainActivity.getDialogService().getStore().get(8, 0)));
    }

    /** The open screen's number. */
    static String screen() {
        return (String) MainActivity.getDialogService().getStore().get(7, 0);
    }

    /** The current stock code. */
    static String code() {
        return (String) MainActivity.getConfigureStore().query(145, 0, null);
    }

    /** The host calls a script method of the form; the looper then delivers the replies. */
    static void run(AxisForm form, String method, String arg) {
        AxisWizard.getInstance().trigger(form.getViewId(), method, arg);
        TestApp.idle(1);
    }

    static void push(String code, String current, String rate) {
        AxisPush quote = new AxisPush();
        quote.code = "A" + code;
        quote.current = current;
        quote.rate = rate;
        AxisWizard.push(quote);
        TestApp.idle(1);
    }

    /** Scrolls the list to the position, then a quote comes for the row on top: that row's text. */
    static String pushTopRow(ListView list, int position) {
        list.setSelectionFromTop(position, 0);
        TestApp.idle(1);
        int top = list.getFirstVisiblePosition();
        push(((ListItemInfo) list.getItemAtPosition(top)).m_listItemCellInfo.m_strCode, "99999", "+1.00");
        return text(list.getAdapter().getView(top, null, list));
    }

    static String last(AxisForm form) {
        return form.getCalls().get(form.getCalls().size() - 1);
    }

    static ListView list(AxisForm form) {
        ViewGroup view = (ViewGroup) form.getFormView();
        for (int i = 0; i < view.getChildCount(); i++)
            if (view.getChildAt(i) instanceof ListView)
                return (ListView) view.getChildAt(i);
        return null;
    }

    /** The texts of each row under the headers, cells joined by "|". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
            rows.add(text(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    static List<String> names(ListView list) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++)
            rows.set(i, rows.get(i).split("\\|")[0]);
        return rows;
    }

    static String text(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String cell = text(((ViewGroup) view).getChildAt(i));
            if (!cell.isEmpty())
                text.append(text.length() > 0 ? "|" : "").append(cell);
        }
        return text.toString();
    }

    /** Taps row i under the headers. */
    static void tap(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestApp.idle(1);
    }
}
