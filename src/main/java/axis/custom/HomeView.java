/*
 * Drives a home screen made of a scrolling list with two forms above it. Four tabs (intuition,
 * popularity, recent, interest) are chosen by method calls from the form script, and each sends a
 * transaction request. The reply bytes come back through onRecv and are posted to a Handler, which
 * parses fixed-width records into list rows and then asks the script for news on the parsed codes.
 * When the script answers "setNewsList", news rows are appended from a grid. Price pushes update
 * the visible rows in place. The middle form floats over the list and is moved on each scroll so
 * that it appears to stick below the top margin.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.InterestNewsItem;
import axis.custom.list.InterestSiseItem;
import axis.custom.list.IntutitionistItem;
import axis.custom.list.ListFooterView;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.custom.list.base.ListItemInfo.ItemType;
import axis.form.objects.axGrid;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import lib.app.core.base.common.FormView;
import app.common.base.core.util.AppLog;
import app.lib.core.base.config.model.HistoryItem;
import app.common.base.core.connection.ContextHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kr.co.cyvero.stockpoint.R;
import kr.co.cyvero.stockpoint.main.MainActivity;

/**
 * Receives every form event through onRecv and holds the list, the forms and the request state for
 * as long as the form interface lives.
 */
public class HomeView implements piAxisFormListener {

    /**
     * Sizes are given in design units and converted to pixels once, when the object is built. The
     * list starts HOME_TOP_MARGIN below the top of the form.
     */
    private final int HOME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
    private final int HOME_LIST_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(722);
    private final int HOME_TOP_MARGIN = (int) AxisLayout.sharedLayout().convertToHeight(126);
    private final int HOME_TOP_FORM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(177);
    private final int HOME_MIDDLE_FORM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(96);
    private final int SHOWBODY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
    private final int SHOWBODY_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(923);

    /**
     * These keys serve both as the TR codes that onRecvSTREAM routes on and as the what values of
     * m_mHandler. 0x31 is only raised locally, by the "setNewsList" method.
     */
    private final int TRKEY_PISBHOME = 0x30;
    private final int TRKEY_PIWOSCTS = 0x31;
    private final int TRKEY_PIROTODS = 0x32;

    private final String TOP_FORMNAME = "BLANK";
    private final String MIDDLE_FORMNAME = "RT020010";
    private final String SHOWBODY_MAPNAME = "RT170100";

    private final String TR_PISBHOME = "PISBGRID";
    private final String TR_PIROTODS = "PIROTODS";

    private final String METHOD_SENDNEWS = "sendNewsList";
    private final String METHOD_SENDNEXT = "sendNextList";

    private final String HOME_GRID_NEWS = "grNews";
    private final String DEFAULT_GROUP_CODE = "00";

    /**
     * Tabs are kept as strings and compared with equals. A stored TAB_INDEX_KOS is mapped to the
     * intuition tab in initialize.
     */
    private final String TAB_INDEX_INTUITION = "0";
    private final String TAB_INDEX_POP = "1";
    private final String TAB_INDEX_RECENT = "2";
    private final String TAB_INDEX_INTEREST = "3";
    private final String TAB_INDEX_KOS = "4";

    private String m_strCurrentGroupCode = null;
    private String m_strUserId = null;
    private String m_strTabIndex = null;

    /**
     * m_nNewsDataCount counts the grid rows already turned into news items; requestNews resets it
     * to 0. m_nListLastIndex holds the last bottom position seen by onScrollChanged, so
     * sendNextList fires once per arrival at the end.
     */
    private int m_nNewsDataCount = 0;
    private int m_nListLastIndex = 0;

    private Context m_pContext = null;
    private AxisFormInterface m_pFormInterface = null;

    private axGrid m_grHomeNewsList = null;

    private ViewGroup m_viewForm = null;
    private LinearLayout m_listHeaderView = null;

    private ArrayList<HistoryItem> m_arrHistoryList = null;

    private ListView m_lvListView = null;
    private View m_pPlaceHolderView = null;
    private AxListAdapter m_HomeAdapter = null;

    private FormView m_topView = null;
    private FormView m_middleView = null;

    /**
     * m_bSticked is true while the middle form is pinned at the top margin. m_bWait is true while
     * a news request is outstanding.
     */
    private boolean m_bSticked = false;
    private boolean m_bWait = false;
    /**
     * Codes of a list shown while a news request was waiting; asked for when that answer comes.
     */
    private ArrayList<String> m_arrWaitingNews = null;
    /**
     * -1 means no column has been sorted yet. m_nSortedAscend flips between 0 (descending) and 1
     * (ascending) only when the same column is sorted again, and it carries over to a new column.
     */
    private int m_nSortedColumn = -1;
    private int m_nSortedAscend = 0;

    private final String TAG = "HOMEVIEW";

    /**
     * The Handler is bound to the looper of the thread that builds HomeView. Stream data and the
     * "setNewsList" signal are posted here, so parsing and adapter updates run on that thread
     * rather than in the caller.
     */
    @SuppressLint("HandlerLeak")
    private Handler m_mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TRKEY_PISBHOME:
                    dispatchList(msg);
                    break;
                case TRKEY_PIWOSCTS:
                    dispatchNewsList();
                    break;
                case TRKEY_PIROTODS:
                    dispatchPIROTODS(msg);
                    break;
            }
        }
    };

    /**
     * The form interface must be non-null. initialize runs last because it reads the form view and
     * grid through the interface set just above.
     */
    public HomeView(Context context, AxisFormInterface formInterface) {

        m_pContext = context;
        m_pFormInterface = formInterface;
        // onRecv is reached through this field for every listener kind subscribed below.
        m_pFormInterface.m_Listener = this;

        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");

        initialize();
    }

    /**
     * Opens the body map as a popup through a message with 8 arguments: the map name, flags, a
     * position and the body size. In the click handler pushDataToShowBody runs just before this,
     * so its stored values are already set when the popup opens.
     */
    private void createBodyShowPopUp() {
        Message msg = new Message();
        msg.what = 132;
        AxisEvents.evArgs args = new AxisEvents.evArgs();
        args.m_countObj = 8;
        args.m_obj = new Object[args.m_countObj];
        args.m_obj[0] = SHOWBODY_MAPNAME;
        args.m_obj[1] = 1;
        args.m_obj[2] = -1;
        args.m_obj[3] = 1;
        args.m_obj[4] = 0;
        args.m_obj[5] = 0;
        args.m_obj[6] = SHOWBODY_WIDTH;
        args.m_obj[7] = SHOWBODY_HEIGHT;
        msg.obj = args;

        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    /**
     * Must run before createFormView, which adds header rows to m_lvListView. The adapter is also
     * created here, so no dispatch method can run before initialize.
     */
    private void createListView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(HOME_WIDTH, HOME_LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
        params.setMargins(0, HOME_TOP_MARGIN, 0, 0);

        m_lvListView = new ListView(m_pContext);
        m_lvListView.setAnimationCacheEnabled(false);
        m_lvListView.setScrollingCacheEnabled(false);
        m_lvListView.setLayoutParams(params);
        m_lvListView.setBackgroundColor(0);

        m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0x00)));
        m_lvListView.setSelector(R.drawable.item_selector);
        m_lvListView.setOnItemClickListener(m_listItemClickListener);
        m_lvListView.setCacheColorHint(0);
        m_lvListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The list is added to m_viewForm before the middle form, so the middle form, added later,
        // draws on top of it.
        m_viewForm.addView(m_lvListView);

        m_HomeAdapter = new AxListAdapter();
        m_lvListView.setAdapter(m_HomeAdapter);
        m_lvListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll callback is forwarded, including the first layout pass, so the
                // middle form's position and the end-of-list check stay current.
                onScrollChanged(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        m_lvListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the ListView handle the touch itself.
                return false;
            }
        });

    }

    /**
     * Parses the popularity, recent and interest reply. A 4-byte count is followed by records of
     * 218 bytes each: 12 RTS code, 12 code, 40 name, nine 9-byte price fields, 71 skipped bytes, 1
     * trade state and 1 data flag. For example, a count of 2 needs 4 + 436 = 440 bytes. A short
     * buffer makes getSubByteToString return null, and the trim that follows throws. The catch
     * then leaves the adapter as requestList left it, that is, cleared.
     */
    private void dispatchList(Message msg) {
        try {
            byte[] abData = (byte[]) msg.obj;
            int nOffset = 0;
            int nTotal = 0;
            int nNextIndex = 0;

            ArrayList<ListItemInfo> arItemList = new ArrayList<ListItemInfo>();
            ArrayList<String> codeList = new ArrayList<String>();
            nNextIndex = nOffset;
            String strTotal = getSubByteToString(abData,nNextIndex, 4).trim();
            // A count that is not a number throws NumberFormatException, which is caught below,
            // before any row is added.
            nTotal = Integer.parseInt(strTotal);
            nOffset += 4;

            // Stores FREE_USER=0 once per reply, before the rows are built.
            pushData("FREE_USER", "0");

            for (int i = 0; i < nTotal; i++) {
                ListItemInfo objItemInfo = new ListItemInfo();

                ListItemCellInfo objCellInfo = new ListItemCellInfo();

                nNextIndex = nOffset;
                String strRTSCode = getSubByteToString(abData,nNextIndex, 12).trim();

                if (strRTSCode != null && strRTSCode.length() > 0) {
                    objCellInfo.m_strRTSCode = strRTSCode;
                }

                nOffset += 12;

                nNextIndex = nOffset;
                String strCode = getSubByteToString(abData,nNextIndex, 12).trim();

                if (strCode != null && strCode.length() > 0) {
                    objCellInfo.m_strCode = strCode;
                    // Only non-empty codes go to codeList, so the news request can name fewer
                    // codes than there are rows.
                    codeList.add(strCode);
                }

                nOffset += 12;

                nNextIndex = nOffset;
                String strCodeName = getSubByteToString(abData,nNextIndex, 40).trim();
                if (strCodeName != null && strCodeName.length() > 0) {
                    objCellInfo.m_strCodeName = strCodeName;
                }

                nOffset += 40;

                nNextIndex = nOffset;
                String strCurrent = getSubByteToString(abData,nNextIndex, 9).trim();
                if (strCurrent != null && strCurrent.length() > 0) {
                    objCellInfo.m_strCurrent = strCurrent;
                }

                nOffset += 9;

                nNextIndex = nOffset;
                String strDiff = getSubByteToString(abData,nNextIndex, 9).trim();
                if (strDiff != null && strDiff.length() > 0) {
                    objCellInfo.m_strDiff = strDiff;
                }

                nOffset += 9;

                nNextIndex = nOffset;
                String strRate = getSubByteToString(abData,nNextIndex, 9).trim();
                if (strRate != null && strRate.length() > 0) {
                    objCellInfo.m_strRate = strRate;
                }

                nOffset += 9;

                nNextIndex = nOffset;
                String strStart = getSubByteToString(abData,nNextIndex, 9).trim();
                if (strStart != null && strStart.length() > 0) {
                    objCellInfo.m_strStart = strStart;
                }

                nOffset += 9;

                nNextIndex = nOffset;
                String strHigh = getSubByteToString(abData,nNextIndex, 9).trim();
                if (strHigh != null && strHigh.length() > 0) {
                    objCellInfo.m_strHigh = strHigh;
                }

                nOffset += 9;

                nNextIndex = nOffset;
                String strLow = getSubByteToString(abData,nNextIndex, 9).trim();

                if (strLow != null && strLow.length() > 0) {
                    objCellInfo.m_strLow = strLow;
                }

                nOffset += 9;

                nNextIndex = nOffset;
                String strLastPrice = getSubByteToString(abData,nNextIndex, 9).trim();

                if (strLastPrice != null && strLastPrice.length() > 0) {
                    objCellInfo.m_strLastPrice = strLastPrice;
                }

                nOffset += 9;

                nNextIndex = nOffset;
                String strVolume = getSubByteToString(abData,nNextIndex, 9).trim();

                if (strVolume != null && strVolume.length() > 0) {
                    objCellInfo.m_strVolume = strVolume;
                }

                nOffset += 9;

                nNextIndex = nOffset;
                String strValue = getSubByteToString(abData,nNextIndex, 9).trim();

                if (strValue != null && strValue.length() > 0) {
                    objCellInfo.m_strValue = strValue;
                }

                // The offset must advance by each field's exact width even when a field is not
                // read, or every later field and record is misaligned.
                nOffset += 9;

                // skip fields not shown in the list
                nOffset += 2;
                nOffset += 8;
                nOffset += 8;
                nOffset += 8;
                nOffset += 9;
                nOffset += 9;
                nOffset += 9;
                nOffset += 9;
                nOffset += 9;

                nNextIndex = nOffset;
                String strTradeState = getSubByteToString(abData, nNextIndex, 1).trim();
                nOffset += 1;

                nNextIndex = nOffset;
                String strDataFlg = getSubByteToString(abData, nNextIndex, 1).trim();
                nOffset += 1;

                // A flag of "1" sets type 1, which the click handler maps to command 300. Any
                // other value maps to 901.
                if (strDataFlg != null && strDataFlg.equals("1")) {
                    objCellInfo.m_nType = 1;
                } else {
                    objCellInfo.m_nType = 0;
                }

                // Row data is [position in list, code]. Sorting and clicks later rely on this
                // pair.
                String[] aStrData = new String[2];

                aStrData[0] = "" + arItemList.size();
                aStrData[1] = objCellInfo.m_strCode;

                InterestSiseItem item = new InterestSiseItem(m_pContext, objCellInfo);

                objItemInfo.m_listItemCellInfo = objCellInfo;
                objItemInfo.setData(aStrData);

                objItemInfo.type = ItemType.Sise;
                objItemInfo.setView(item);

                arItemList.add(objItemInfo);
            }

            // The interest tab alone gets a footer row after the price rows. News rows are
            // appended after it.
            if (m_strTabIndex.equals(TAB_INDEX_INTEREST)) {
                ListFooterView view = new ListFooterView(m_pContext, m_pFormInterface, m_strTabIndex);

                ListItemInfo objItemInfo = new ListItemInfo();
                objItemInfo.type = ItemType.Footer;
                objItemInfo.setView(view);

                arItemList.add(objItemInfo);
            }

            // Rows are replaced before news is requested, and dispatchNewsList later appends to
            // this same list.
            m_HomeAdapter.updateList(arItemList);

            requestNews(codeList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Handler after the script signals "setNewsList". It appends news rows for grid
     * rows from m_nNewsDataCount up to the valid row count. For example, with a count of 5 and 8
     * valid rows, rows 5 to 7 are added and the count becomes 8.
     */
    private void dispatchNewsList() {
        if (m_lvListView != null && m_lvListView.getAdapter() != null) {
            if (m_pFormInterface == null) {
                return;
            }

            // New rows are added straight into the adapter's own list, and updateList below
            // publishes them.
            ArrayList<ListItemInfo> arItemList = (ArrayList<ListItemInfo>) m_HomeAdapter.getList();

            if (m_grHomeNewsList == null) {
                return;
            }

            // The answer for a list no longer shown is dropped, and the shown list's news is asked.
            if (m_arrWaitingNews != null) {
                ArrayList<String> codeList = m_arrWaitingNews;
                m_arrWaitingNews = null;
                m_bWait = false;
                requestNews(codeList);
                return;
            }

            for (int i = m_nNewsDataCount; i < m_grHomeNewsList.getValidRowCount(); i++) {

                // Click data is grid columns [4, 3, 11, 12]. The click handler treats "2" in
                // column 4 as video, using columns 12 and 11, and otherwise opens the body popup
                // with column 3.
                String[] aStrData = new String[4];
                aStrData[0] = m_grHomeNewsList.getItemData(i, 4);
                aStrData[1] = m_grHomeNewsList.getItemData(i, 3);
                aStrData[2] = m_grHomeNewsList.getItemData(i, 11);
                aStrData[3] = m_grHomeNewsList.getItemData(i, 12);

                ArrayList<String> strList = new ArrayList<String>();
                strList.add(m_grHomeNewsList.getItemData(i, 4));
                strList.add(m_grHomeNewsList.getItemData(i, 2));
                strList.add(m_grHomeNewsList.getItemData(i, 7));
                strList.add(m_grHomeNewsList.getItemData(i, 9));
                strList.add(m_grHomeNewsList.getItemData(i, 11));

                ListItemInfo objItemInfo = new ListItemInfo();

                objItemInfo.type = ItemType.InterestNews;
                objItemInfo.setData(aStrData);
                objItemInfo.setView(new InterestNewsItem(m_pContext, strList));
                arItemList.add(objItemInfo);
            }

            m_nNewsDataCount = m_grHomeNewsList.getValidRowCount();
            m_HomeAdapter.updateList(arItemList);

            // Clearing the flag lets the next requestNews send at once instead of being held.
            m_bWait = false;
        }
    }

    /**
     * Parses the intuition reply. A 4-byte count is followed by records of 146 bytes each: 12 RTS
     * code, 40 name, 9 current, 9 rate, 9 skipped, 40 theme, 1 discarded, then 26 bytes whose
     * first 5 are the date. A count of 3 needs 4 + 438 = 442 bytes. Any failure clears the
     * adapter.
     */
    private void dispatchPIROTODS(Message msg) {
        String strTotal = "";

        try {
            byte[] abData = (byte[]) msg.obj;
            int nOffset = 0;
            int nTotal = 0;
            int nNextIndex = 0;

            ArrayList<ListItemInfo> arItemList = new ArrayList<ListItemInfo>();
            ArrayList<String> codeList = new ArrayList<String>();
            nNextIndex = nOffset;
            strTotal = getSubByteToString(abData,nNextIndex, 4).trim();
            nTotal = Integer.parseInt(strTotal);
            nOffset += 4;

            for (int i = 0; i < nTotal; i++) {
                ListItemInfo objItemInfo = new ListItemInfo();

                ListItemCellInfo objCellInfo = new ListItemCellInfo();

                objCellInfo.m_strRTSCode = getSubByteToString(abData,nOffset, 12).trim();
                nOffset += 12;

                String strCodeName = getSubByteToString(abData,nOffset, 40).trim();
                if (strCodeName != null && strCodeName.length() > 0) {
                    objCellInfo.m_strCodeName = strCodeName;
                }

                nOffset += 40;

                String strCurrent = getSubByteToString(abData,nOffset, 9).trim();
                if (strCurrent != null && strCurrent.length() > 0) {
                    objCellInfo.m_strCurrent = strCurrent;
                }

                nOffset += 9;

                String strRate = getSubByteToString(abData,nOffset, 9).trim();
                if (strRate != null && strRate.length() > 0) {
                    objCellInfo.m_strRate = strRate;
                }

                nOffset += 9;

                nOffset += 9;

                String strTheme = getSubByteToString(abData,nOffset, 40).trim();
                if (strTheme != null && strTheme.length() > 0) {
                    objCellInfo.m_strTheme = strTheme;
                }

                nOffset += 40;

                getSubByteToString(abData, nOffset, 1).trim();
                nOffset += 1;

                String strDate = getSubByteToString(abData,nOffset, 5).trim();
                if (strDate != null && strDate.length() > 0) {
                    objCellInfo.m_strDate = strDate;
                }

                // Advancing by 26 moves past the 5-byte date and the 21 bytes after it within the
                // same record.
                nOffset += 26;

                IntutitionistItem item = new IntutitionistItem(m_pContext, objCellInfo);

                String[] aStrItemData = new String[2];
                aStrItemData[0] = "" + arItemList.size();
                // Row data keeps the RTS code with its prefix, and the click handler strips the
                // prefix again.
                aStrItemData[1] = objCellInfo.m_strRTSCode;

                // An RTS code longer than 6 characters that starts with 'A' loses the 'A':
                // "A123456" becomes "123456". A 6-character code is kept as is.
                if (aStrItemData[1].length() > 6 && aStrItemData[1].charAt(0) == 'A') {
                    objCellInfo.m_strCode = aStrItemData[1].substring(1);
                } else {
                    objCellInfo.m_strCode = aStrItemData[1];
                }

                // Every record becomes a row, but at most the first 50 codes are sent in the news
                // request.
                if (codeList.size() < 50) {
                    codeList.add(objCellInfo.m_strCode);
                }

                objItemInfo.m_listItemCellInfo = objCellInfo;
                objItemInfo.setData(aStrItemData);
                objItemInfo.type = ItemType.Intuition;
                objItemInfo.setView(item);

                arItemList.add(objItemInfo);
            }

            m_HomeAdapter.updateList(arItemList);

            requestNews(codeList);

        } catch (Exception e) {
            m_HomeAdapter.clear();
            e.printStackTrace();
        }
    }

    private int getListFirstpos() {
        return m_lvListView.getFirstVisiblePosition();
    }

    private int getListLastpos() {
        return m_lvListView.getLastVisiblePosition();
    }

    /**
     * Copies nLength bytes from nOffset and decodes them as MS949. It returns null when the range
     * runs past the array or nLength is below 1. For example, a 10-byte array with offset 8 and
     * length 4 gives 12 > 10, so it returns null. If the charset is not available it also returns
     * null after logging.
     */
    private String getSubByteToString(byte[] abData, int nOffset, int nLength) {
        int nArraySize = abData.length;
        int nlimitSize = nOffset + nLength;

        if ((nArraySize < nlimitSize) || nLength < 1)
            return null;

        byte[] abDest = new byte[nLength];

        for (int i = nOffset; i < nlimitSize; i++) {

            abDest[i - nOffset] = abData[i];
        }
        String str = null;
        try {
            str = new String(abDest, "MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Restores the tab and the interest group code, then builds the list before the forms, because
     * the forms add headers to the list. A saved group code shorter than 2 characters after trim
     * falls back to "00".
     */
    private void initialize() {

        m_strTabIndex = popData("HOME_LIST_TAB");

        if (m_strTabIndex == null || m_strTabIndex.isEmpty() || m_strTabIndex.equals(TAB_INDEX_KOS)) {
            m_strTabIndex = TAB_INDEX_INTUITION;
        }

        // The user id is read once here and is later padded into every requestList payload.
        m_strUserId = axLogin.sharedService().m_user;

        m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();
        m_grHomeNewsList = (axGrid) m_pFormInterface.m_FormInterface.getObject(HOME_GRID_NEWS);

        axRepository repository = axRepository.getInstance(ContextHelper.getAppContext(m_pContext));
        m_strCurrentGroupCode = repository.getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");

        if (m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2) {
            m_strCurrentGroupCode = DEFAULT_GROUP_CODE;
        }

        createListView();
        createFormView();
    }

    /**
     * Teardown. It saves the group code, closes the view of every Form row, destroys both forms
     * and drops the context and form interface. Nothing that uses m_pFormInterface is expected to
     * run after this; dispatchNewsList is the only method that checks it for null.
     */
    private void onRecvFREE(Message msg) {

        axRepository repository = axRepository.getInstance(ContextHelper.getAppContext(m_pContext));

        repository.setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);

        if (m_lvListView != null && m_lvListView.getAdapter() != null) {
            if (m_HomeAdapter != null) {
                if (m_HomeAdapter.getList() != null) {
                    for (ListItemInfo item : m_HomeAdapter.getList()) {
                        if (item.type == ItemType.Form) {
                            FormItem item1 = (FormItem) item.getView();
                            String viewKey = item1.getViewKey();
                            m_pFormInterface.m_FormInterface.closeView(viewKey, item1);
                        }
                    }
                }
            }
        }

        if (m_topView != null) {
            m_topView.destroy();
            m_topView = null;
        }
        if (m_middleView != null) {
            m_middleView.destroy();
            m_middleView = null;
        }

        m_pContext = null;
        m_pFormInterface = null;
    }

    private void onRecvFMEVENT(Message msg) {

    }

    /**
     * Push args carry the RTS code in slot 0 and the price data in slot 1 or 2; see pushSiseData.
     */
    private void onRecvPUSH(Message msg) {
        AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
        pushSiseData(args);
    }

    /**
     * Slot 0 names the script method. Popularity, recent and interest send list codes "0", "1" and
     * "2" through requestList, while intuition uses its own request. The tab is set first because
     * requestList and the dispatchers read m_strTabIndex.
     */
    private void onRecvRUNMETHOD(Message msg) {
        AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;

        AppLog.log(TAG, "ARGS : " + args.m_obj[0]);

        if (args.m_obj[0].equals("requestIntuition")) {
            setCurrentTab(TAB_INDEX_INTUITION);

            requestIntuition();
        } else if (args.m_obj[0].equals("requestPopularity")) {
            setCurrentTab(TAB_INDEX_POP);

            requestList("0");
        } else if (args.m_obj[0].equals("requestRecent")) {
            setCurrentTab(TAB_INDEX_RECENT);

            requestList("1");
        } else if (args.m_obj[0].equals("requestInterest")) {
            axRepository repository = axRepository.getInstance(ContextHelper.getAppContext(m_pContext));
            // Unlike initialize, this replaces only a null or blank code with "00". A
            // one-character code is kept.
            m_strCurrentGroupCode = repository.getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");

            // With no saved group code, the default group is used.
            if (m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().isEmpty()) {
                m_strCurrentGroupCode = DEFAULT_GROUP_CODE;
            }

            setCurrentTab(TAB_INDEX_INTEREST);

            // Writes the code back so that a defaulted "00" is also stored.
            repository.setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);

            requestList("2");
        } else if (args.m_obj[0].equals("setNewsList")) {
            // Posted rather than called directly, so dispatchNewsList runs on the Handler's thread
            // like the stream dispatchers.
            m_mHandler.sendEmptyMessage(TRKEY_PIWOSCTS);
        } else if (args.m_obj[0].equals("topFormChange")) {
            topFormChange((String) args.m_obj[1]);
        } else if (args.m_obj[0].equals("sortCol")) {
            // Slot 1 must be a numeric string. A non-number throws NumberFormatException here.
            sortInterestData(Integer.parseInt((String) args.m_obj[1]));
        } else if (args.m_obj[0].equals("refresh")) {
            if (m_middleView != null) {
                m_middleView.sendCommand("refresh", "");
            }

            if (m_topView != null) {
                m_topView.sendCommand("refresh", "");
            }
        } else if (args.m_obj[0].equals("pause")) {
            if (m_topView != null) {
                m_topView.sendCommand("pause", "");
            }
        }
    }

    /**
     * Routes reply data by TR code. Codes other than the two list keys are ignored, and the byte
     * array is posted as msg.obj.
     */
    private void onRecvSTREAM(byte[] abData, int nLength, int nTrCode) {

        Message msg = new Message();

        switch (nTrCode) {
            case TRKEY_PISBHOME:
                msg.obj = abData;
                msg.what = TRKEY_PISBHOME;
                m_mHandler.sendMessage(msg);
                break;

            case TRKEY_PIROTODS:
                msg.obj = abData;
                msg.what = TRKEY_PIROTODS;
                m_mHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * Positions 0 and 1 are the top-form header and the placeholder. While either is first
     * visible, the middle form follows the placeholder: a placeholder top of 50 with a margin of
     * 126 gives a translation of 176. A negative top, or any later first position, pins the form
     * at the margin.
     */
    private void onScrollChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int currentListPosition = firstVisibleItem + visibleItemCount;

        if (m_lvListView != null) {
            if (m_lvListView.getFirstVisiblePosition() != 0 && m_lvListView.getFirstVisiblePosition() != 1) {
                if (!m_bSticked) {
                    m_bSticked = true;
                    if (m_middleView != null) {
                        m_middleView.getView().setTranslationY(HOME_TOP_MARGIN);
                    }
                }
            } else {
                m_bSticked = false;
                if (m_middleView != null) {
                    if (m_pPlaceHolderView.getTop() >= 0) {
                        m_middleView.getView().setTranslationY(Math.max(0, m_pPlaceHolderView.getTop() + HOME_TOP_MARGIN));
                    } else {
                        m_middleView.getView().setTranslationY(HOME_TOP_MARGIN);
                    }

                }
            }
        }

        // Asks the script for the next page when the bottom row is reached, the bottom has moved
        // since the last call and the list is longer than one screen. For example, first 10,
        // visible 8 and total 18 with a last index of 17 fires. A repeat call at 18 does not.
        if (currentListPosition == totalItemCount &&
                m_nListLastIndex != currentListPosition &&
                visibleItemCount < totalItemCount) {

            m_pFormInterface.m_FormInterface.runScript(METHOD_SENDNEXT, "");
        }

        if (m_nListLastIndex != currentListPosition) {
            m_nListLastIndex = currentListPosition;
        }
    }

    /**
     * The answer is read back from msg.obj, so OnMessage must replace it before returning. If obj
     * is left unchanged, the key itself is returned.
     */
    private String popData(String strKey) {
        Message msg = new Message();
        msg.what = 131;
        msg.obj = strKey;

        m_pFormInterface.m_FormInterface.OnMessage(msg);


        return (String) msg.obj;
    }

    /**
     * Applies the push to the cell info on the calling thread, then updates the row view on the UI
     * thread. Which view class is updated depends on the tab current at that moment, and
     * postInvalidate may be called from any thread.
     */
    private void pushCellData(final ListItemInfo data, AxisPush push) {
        data.m_listItemCellInfo.pushData(push);

        axStorage.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_strTabIndex.equals(TAB_INDEX_INTUITION)) {
                    if (data.getView() instanceof IntutitionistItem) {
                        ((IntutitionistItem) data.getView()).updateInfo(data.m_listItemCellInfo, true);
                    }
                } else {
                    if (data.getView() instanceof InterestSiseItem) {
                        ((InterestSiseItem) data.getView()).updateInfo(data.m_listItemCellInfo, true);
                    }
                }
            }
        });

        m_lvListView.postInvalidate();
    }

    /**
     * Stores three key/value pairs for the body popup, with the clicked code as ITEM_SKEY.
     */
    private void pushDataToShowBody(String strCode) {
        pushData("ITEM_TYPE", "뉴스");
        pushData("ITEM_DATATYPE", "관심종목");
        pushData("ITEM_SKEY", strCode);
    }

    /**
     * Updates rows whose RTS code equals slot 0. When slot 1 holds a non-empty list of pushes,
     * only the last one is applied; otherwise slot 2 is used. Any exception, such as a bad cast,
     * drops the whole push without notice.
     */
    private void pushSiseData(AxisEvents.evArgs args) {
        try {
            List<ListItemInfo> list = m_HomeAdapter.getList();

            if (list == null || list.size() == 0) {
                return;
            }

            // List positions include the two header rows, so the scan starts at the first visible
            // position less the header count and stops before the last visible position.
            int nFirstpos;
            if (getListFirstpos() == 0) {
                nFirstpos = getListFirstpos();
            } else {
                // For example, a first visible position of 5 with 2 headers starts the scan at
                // adapter index 3.
                nFirstpos = Math.max(0, getListFirstpos() - m_lvListView.getHeaderViewsCount());
            }

            for (int i = nFirstpos; i < getListLastpos(); i++) {
                if (i < list.size()) {
                    String RTSCODE = list.get(i).m_listItemCellInfo.m_strRTSCode;
                    if (args.m_obj[0].equals(RTSCODE)) {

                        @SuppressWarnings("unchecked")
                        ArrayList<AxisPush> arPush = null;

                        if (args.m_obj[1] != null) {
                            arPush = (ArrayList<AxisPush>) args.m_obj[1];
                        }

                        if (arPush != null && arPush.size() > 0) {
                            pushCellData(list.get(i), arPush.get(arPush.size() - 1));
                        } else {
                            pushCellData(list.get(i), (AxisPush) args.m_obj[2]);
                        }
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Clears the rows first, so old rows are gone until the reply arrives. The payload is "00"
     * padded to 2 characters.
     */
    private void requestIntuition() {
        m_HomeAdapter.clear();

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(ObjectUtils.convertStringToNString(DEFAULT_GROUP_CODE, 2, true));

        requestTR(TRKEY_PIROTODS, TR_PIROTODS, strBuffer.toString().getBytes(), 0);
    }

    /**
     * The payload is the list code (1 character), the user id (12) and the group code (2). On the
     * recent tab only, a 2-character history count and one 12-character code per history item
     * follow. With 3 history items that is 1 + 12 + 2 + 2 + 36 = 53 characters. The bytes use the
     * platform default charset.
     */
    private void requestList(String code) {

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(ObjectUtils.convertStringToNString(code, 1, true));

        strBuffer.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));

        strBuffer.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true));

        m_arrHistoryList = MainActivity.getInfoHelper().getController().getSubscriptions(8);

        if (m_arrHistoryList != null && m_arrHistoryList.size() > 0) {
            // m_strTabIndex has already been set by setCurrentTab, so the recent check sees the
            // tab just chosen.
            if (m_strTabIndex.equals(TAB_INDEX_RECENT)) {
                strBuffer.append(ObjectUtils.convertStringToNString(Integer.toString(m_arrHistoryList.size()), 2, true));
                for (int i = 0; i < m_arrHistoryList.size(); i++) {
                    HistoryItem item = m_arrHistoryList.get(i);
                    strBuffer.append(ObjectUtils.convertStringToNString(item.code, 12, true));
                }
            }
        }
        m_HomeAdapter.clear();
        requestTR(TRKEY_PISBHOME, TR_PISBHOME, strBuffer.toString().getBytes(), 0);
    }

    /**
     * Asks the form script for news on the given codes, joined by ';' (["A","B"] gives "A;B"; an
     * empty list sends ""). Only one request is outstanding at a time; dispatchNewsList clears
     * m_bWait. A list given meanwhile is kept in m_arrWaitingNews.
     */
    private void requestNews(ArrayList<String> list) {
        // The counter is reset even when the request is held, so the next grid answer is read from
        // row 0.
        m_nNewsDataCount = 0;

        if (m_bWait) {
            m_arrWaitingNews = list;
            return;
        }

        m_bWait = true;

        StringBuffer codeList = new StringBuffer();

        for (int i = 0; i < list.size(); i++) {
            codeList.append(list.get(i));

            if (i < list.size() - 1) {
                codeList.append(";");
            }
        }

        m_pFormInterface.m_FormInterface.runScript(METHOD_SENDNEWS, codeList.toString());
    }

    /**
     * Saves the tab through the controller's string preferences under HOME_VIEW_TAB.
     */
    private void setCurrentTab(String index) {
        m_strTabIndex = index;
        MainActivity.getInfoHelper().getController().saveStringPref("HOME_VIEW_TAB", index);
    }

    /**
     * Sorts the price rows. Column 0 compares value, column 1 compares current price with signs
     * stripped, and column 2 compares rate with a leading minus kept. For example, rates "-1.5"
     * and "+0.3" compare as -1.5 and 0.3, and descending puts 0.3 first. Any other column leaves
     * both strings null and falls to the non-float branch.
     */
    private void sortInterestData(final int col) {
        if (m_nSortedColumn == col) {
            m_nSortedAscend = m_nSortedAscend == 0 ? 1 : 0;
        }
        m_nSortedColumn = col;

        Comparator<ListItemCellInfo> comparator = new Comparator<ListItemCellInfo>() {
            @Override
            public int compare(ListItemCellInfo item, ListItemCellInfo rhsItem) {
                if (item == null || rhsItem == null) {
                    return 0;
                }

                // The direction is read at compare time. It is fixed for the sort because
                // sortInterestData changes it only before sorting.
                final int ascend = m_nSortedAscend;

                String strCompare = null;
                String strBase = null;

                if (col == 0) {
                    strCompare = item.m_strValue;
                    strBase = rhsItem.m_strValue;
                } else if (col == 1) {
                    strCompare = item.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
                    strBase = rhsItem.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
                } else if (col == 2) {
                    strCompare = item.m_strRate.trim().replace("-", "").replace("+", "").trim();

                    if (item.m_strRate.trim().length() > 0 && item.m_strRate.trim().charAt(0) == '-') {
                        strCompare = "-" + strCompare;
                    }

                    strBase = rhsItem.m_strRate.trim().replace("-", "").replace("+", "").trim();

                    if (rhsItem.m_strRate.trim().length() > 0 && rhsItem.m_strRate.trim().charAt(0) == '-') {
                        strBase = "-" + strBase;
                    }
                }

                if (ObjectUtils.isFloat(strCompare) && ObjectUtils.isFloat(strBase)) {
                    float c = Float.parseFloat(strCompare);
                    float b = Float.parseFloat(strBase);

                    if (c == b) {
                        return 0;
                    } else if (ascend > 0) {
                        return c - b > 0.0 ? 1 : -1;
                    } else {
                        return b - c > 0.0 ? 1 : -1;
                    }
                } else {
                    // When either side is not a float, an empty value sorts after a non-empty one
                    // and two empty values are equal; otherwise the strings compare as text.
                    if (ObjectUtils.isEmpty(strCompare)) {
                        return ObjectUtils.isEmpty(strBase) ? 0 : 1;
                    } else if (ObjectUtils.isEmpty(strBase)) {
                        return -1;
                    } else {
                        if (ascend > 0) {
                            return strCompare.compareTo(strBase);
                        } else {
                            return strBase.compareTo(strCompare);
                        }
                    }
                }

            }
        };

        // On the intuition tab nothing is collected, and the write-back loop does nothing.
        List<ListItemCellInfo> objList = new ArrayList<ListItemCellInfo>();
        for (ListItemInfo i : m_HomeAdapter.getList()) {
            if (!m_strTabIndex.equals(TAB_INDEX_INTUITION)) {
                if (i.type == ItemType.Sise) {
                    objList.add(((InterestSiseItem) i.getView()).getInfo());
                }
            }
        }
        ListItemCellInfo[] list = objList.toArray(new ListItemCellInfo[objList.size()]);

        Arrays.sort(list, comparator);

        // dispatchList adds price rows before the footer and news rows, so the first N adapter
        // positions are the price rows. Writing back by index swaps sorted info into those rows'
        // existing views.
        for (int i = 0; i < objList.size(); i++) {
            m_HomeAdapter.getList().get(i).m_listItemCellInfo = list[i];

            if (!m_strTabIndex.equals(TAB_INDEX_INTUITION)) {
                ((InterestSiseItem) m_HomeAdapter.getList().get(i).getView()).updateInfo(list[i], false);
            }
        }

        m_lvListView.postInvalidate();
    }

    /**
     * Args slot 0 is left empty; slots 1 to 5 hold the key, TR name, payload, its length and the
     * attribute. onRecvSTREAM later routes reply data by the TR code in msg.arg2, matching these
     * keys.
     */
    public void requestTR(int nTrCode, String strTR, byte[] bytData, int nAttr) {

        Message msg = new Message();
        msg.what = 134;
        AxisEvents.evArgs args = new AxisEvents.evArgs();
        args.m_countObj = 6;
        args.m_obj = new Object[args.m_countObj];
        args.m_obj[1] = nTrCode;
        args.m_obj[2] = strTR;
        args.m_obj[3] = bytData;
        args.m_obj[4] = bytData.length;
        args.m_obj[5] = nAttr;
        msg.obj = args;

        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    /**
     * The two header rows shift positions, so position minus the header count gives the adapter
     * index. After any click, every news row refreshes its thumbnail.
     */
    private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            ListItemInfo objItemInfo = m_HomeAdapter.getList().get(position - m_lvListView.getHeaderViewsCount());
            String[] strData = (String[]) objItemInfo.getData();

            switch (objItemInfo.type) {
                case InterestNews:

                    if (strData[0].equals("2")) {
                        MainActivity.getInfoHelper().getController().showLandVideoView(strData[3], strData[2], false, true);
                    } else {
                        pushDataToShowBody(strData[1]);
                        createBodyShowPopUp();
                    }
                    break;

                case Sise:

                    String code = objItemInfo.m_listItemCellInfo.m_strCode;

                    // Codes shorter than 3 characters are zero-padded: "7" becomes "007". The code
                    // must then be numeric.
                    if (code.length() < 3) {
                        code = String.format("%03d", Integer.parseInt(code));
                    }

                    MainActivity.getConfigureStore().query(145, 0, code);
                    if (objItemInfo.m_listItemCellInfo.m_nType == 1) {
                        MainActivity.getInfoHelper().getController().sendCommand(300);
                    } else {
                        MainActivity.getInfoHelper().getController().sendCommand(901);
                    }
                    break;

                // The prefix is stripped as in dispatchPIROTODS. Every intuition click sends
                // command 300.
                case Intuition:
                    String[] data = (String[]) objItemInfo.getData();
                    String strItemCode = data[1];

                    if (strItemCode.length() > 6) {
                        if (strItemCode.charAt(0) == 'A') {
                            strItemCode = strItemCode.substring(1);
                        }
                    }

                    MainActivity.getConfigureStore().query(145, 0, strItemCode);
                    MainActivity.getInfoHelper().getController().sendCommand(300);
                    break;

            }

            if (m_HomeAdapter != null) {
                for (ListItemInfo info : m_HomeAdapter.getList()) {
                    if (info.getView() instanceof InterestNewsItem) {
                        ((InterestNewsItem) info.getView()).refreshThumbnail();
                    }
                }
            }
        }
    };

    /**
     * The top form lives in the first list header and scrolls with the rows. The middle form sits
     * on m_viewForm at margin plus top-form height, over the list. The placeholder header, the
     * middle form's height, reserves room under the top form so the first rows are not hidden
     * beneath the middle form. Both headers are added as not selectable.
     */
    public void createFormView() {

        m_topView = new FormView(m_pContext, m_pFormInterface, new Rect(0, 0, HOME_WIDTH, HOME_TOP_FORM_HEIGHT), TOP_FORMNAME, FormView.DEFAULT_TYPE);
        m_middleView = new FormView(m_pContext, m_pFormInterface, new Rect(0, 0, HOME_WIDTH, HOME_MIDDLE_FORM_HEIGHT), MIDDLE_FORMNAME, FormView.DEFAULT_TYPE);

        m_topView.create();
        m_middleView.create();
        m_topView.attach();
        m_middleView.attach();
        m_middleView.setY(HOME_TOP_MARGIN + HOME_TOP_FORM_HEIGHT);

        m_viewForm.addView(m_middleView);

        m_listHeaderView = new LinearLayout(m_pContext);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        m_listHeaderView.setLayoutParams(params);
        m_listHeaderView.setOrientation(LinearLayout.VERTICAL);
        m_listHeaderView.setBackgroundColor(0);
        m_listHeaderView.addView(m_topView);
        m_listHeaderView.setClickable(false);

        m_pPlaceHolderView = new View(m_pContext);
        m_pPlaceHolderView.setBackgroundColor(0);
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(HOME_WIDTH, HOME_MIDDLE_FORM_HEIGHT);
        m_pPlaceHolderView.setLayoutParams(params1);

        m_lvListView.setCacheColorHint(0);
        m_lvListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        m_lvListView.addHeaderView(m_listHeaderView, null, false);
        m_lvListView.addHeaderView(m_pPlaceHolderView, null, false);
    }

    /**
     * Replaces the top form inside the header with a new one for mapID. It does nothing when
     * either the header or the old form is null.
     */
    public void topFormChange(String mapID) {
        if (m_listHeaderView != null && m_topView != null) {
            m_listHeaderView.removeView(m_topView);
            m_topView.destroy();
            m_topView = null;

            m_topView = new FormView(m_pContext, m_pFormInterface, new Rect(0, 0, HOME_WIDTH, HOME_TOP_FORM_HEIGHT), mapID, FormView.DEFAULT_TYPE);
            m_topView.create();
            m_topView.attach();

            m_listHeaderView.addView(m_topView);
            m_listHeaderView.postInvalidate();
        }
    }

    /**
     * Modes: 1 stream data, with arg2 as the TR code; 2 push; 3 form event; 4 script method; 5
     * teardown. Other modes are ignored.
     */
    @Override
    public void onRecv(int nMode, Message msg) {
        switch (nMode) {
            case 1:
                onRecvSTREAM((byte[]) msg.obj, msg.arg1, msg.arg2);
                break;
            case 2:
                onRecvPUSH(msg);
                break;
            case 3:
                onRecvFMEVENT(msg);
                break;
            case 4:
                onRecvRUNMETHOD(msg);
                break;
            case 5:
                onRecvFREE(msg);
                break;
        }
    }

    /**
     * Key and value are joined with a tab, for example "FREE_USER\t0", and sent with what 130.
     */
    public void pushData(String strKey, String strValue) {
        Message msg = new Message();
        msg.what = 130;
        msg.obj = strKey + "\t" + strValue;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }
}
