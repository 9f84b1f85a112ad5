/*
 * Shows a home-screen stock list inside a host form and keeps it filled from one server
 * transaction and from live price pushes. The host calls onRecv. Run-method commands pick a tab
 * and build a fixed-width request through requestList and requestTR. The stream reply for key 48
 * goes to m_mHandler, and dispatchList parses its fixed-width records into InterestSiseItem rows
 * of m_InterestAdapter. Push events then update matching rows in place, and sortCol reorders the
 * cell data shown by the existing rows; the free event persists the group code and drops the host
 * references.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.InterestSiseItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.lib.core.base.config.model.HistoryItem;
import app.common.base.core.connection.ContextHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kr.co.cyvero.stockpoint.R;
import kr.co.cyvero.stockpoint.main.MainActivity;

@SuppressLint("HandlerLeak")
public class InterestView implements piAxisFormListener {

	/**
	 * Sizes are given in design units and converted to device pixels by the shared layout; the
	 * list uses this width and height and sits below the top margin.
	 */
	private final int INTEREST_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private final int INTEREST_LIST_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(682);
	private final int INTEREST_TOP_MARGIN = (int) AxisLayout.sharedLayout().convertToHeight(45);

	/**
	 * Transaction key sent with every list request; onRecvSTREAM ignores stream replies that carry
	 * any other key.
	 */
	private final int TRKEY_PISBHOME = 48;

	private final String DEFAULT_GROUP_CODE = "00";

	/**
	 * Tab indices are stored and compared as strings and are not the request type codes that
	 * requestList sends: the popular tab "1" is requested with type "0", and the recent tab "2"
	 * with type "1".
	 */
	private final String TAB_INDEX_INTUITION = "0";
	private final String TAB_INDEX_POP = "1";
	private final String TAB_INDEX_RECENT = "2";
	private final String TAB_INDEX_INTEREST = "3";
	private final String TAB_INDEX_KOS = "4";

	// 추천, 인기, 최근, 관심종목 데이터
	private final String TR_PISBHOME = "PISBGRID";

	private ViewGroup m_viewForm = null;
	private ListView m_lvListView = null;

	private Context m_pContext = null;

	private AxisFormInterface m_pFormInterface = null;

	private AxListAdapter m_InterestAdapter = null;
	private ArrayList<HistoryItem> m_arrHistoryList = null;

	// 탭 저장 (0 : 추천종목, 1 : 인기종목, 2 : 최근조회종목, 3 : 관심종목)
	private String m_strTabIndex = null;
	/**
	 * Two-character interest group code, sent in every request and persisted under
	 * HOME_INTEREST_GROUPCODE; it is "00" when nothing usable is stored.
	 */
	private String m_strCurrentGroupCode = null;

	private String m_strUserId = null;

	/**
	 * Market selector for the Kos tab; requestKos also sends it as the one-character request type,
	 * and it defaults to "3".
	 */
	private String m_strKospiGubn = "3";

	// 정렬
	private int m_nSortedColumn = -1;
	private int m_nSortedAscend = 0; // 0 : 내림차순, 1 : 오름차순

	/**
	 * m_pFormInterface must be set before initialize runs, since initialize reads the form view
	 * and the saved values through it.
	 */
	public InterestView(Context pContext, AxisFormInterface pInterface) {
		this.m_pContext = pContext;
		this.m_pFormInterface = pInterface;

		this.m_pFormInterface.m_Listener = this;

		this.m_pFormInterface.setListener("FMEVENT_LISTENER");
		this.m_pFormInterface.setListener("STREAM_LISTENER");
		this.m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		this.m_pFormInterface.setListener("PUSH_LISTENER");

		initialize();
	}

	@Override
	public void onRecv(int type, Message msg) {
		// Message types 1, 2, 4 and 5 are handled and any other type is ignored; for stream
		// messages msg.obj is the raw packet, arg1 its length and arg2 the transaction key.
		switch (type) {
			case 1:
				onRecvSTREAM((byte[]) msg.obj, msg.arg1, msg.arg2);
				break;
			case 2:
				onRecvPUSH(msg);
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
	 * Saves the current group code so the next initialize or requestInterest restores it, then
	 * closes each Form row through the host and clears both host references. After this, paths
	 * that use m_pContext or m_pFormInterface, such as requestList or popData, must not be
	 * reached.
	 */
	private void onRecvFREE(Message msg) {
		axRepository pRes = axRepository.getInstance(ContextHelper.getAppContext(m_pContext));
		pRes.setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);

		if(m_lvListView != null && m_lvListView.getAdapter() != null) {
			if (m_InterestAdapter != null && m_InterestAdapter.getList() != null) {
				for (ListItemInfo info : m_InterestAdapter.getList()) {
					if (info.type == ListItemInfo.ItemType.Form) {
						FormItem form = (FormItem) info.getView();
						m_pFormInterface.m_FormInterface.closeView(form.getViewKey(), form);
					}
				}
			}
		}

		m_pContext = null;
		m_pFormInterface = null;
	}

	private void onRecvPUSH(Message msg) {
		pushSiseData((AxisEvents.evArgs) msg.obj);
	}

	private void onRecvRUNMETHOD(Message msg) {
		AxisEvents.evArgs arg = (AxisEvents.evArgs) msg.obj;
		// m_obj[0] holds the command name; for requestKos and sortCol, m_obj[1] holds its string
		// argument.
		if (arg.m_obj[0].equals("requestPopularity")) {
			// The tab is set before requestList because requestList appends recent-history codes
			// only when m_strTabIndex is the recent tab.
			setCurrentTab(TAB_INDEX_POP);

			// 전체 인기 리스트 리퀘스트
			requestList(TAB_INDEX_INTUITION);
		}
		else if (arg.m_obj[0].equals("requestRecent")) {
			// The history codes are appended on this path, because the tab is already "2" when
			// requestList runs.
			setCurrentTab(TAB_INDEX_RECENT);

			// 전체 최근조회 리스트 리퀘스트
			requestList(TAB_INDEX_POP);
		}
		else if (arg.m_obj[0].equals("requestInterest")) {
			axRepository pRes = axRepository.getInstance(ContextHelper.getAppContext(m_pContext));
			// Unlike initialize, which also rejects codes shorter than two characters, this path
			// replaces only a null or blank value.
			m_strCurrentGroupCode = pRes.getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");

			// With no saved group code the default group is used.
			if (m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().isEmpty())
				m_strCurrentGroupCode = DEFAULT_GROUP_CODE;

			setCurrentTab(TAB_INDEX_INTEREST);
			// Writing the value back persists the "00" default when nothing was stored.
			pRes.setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);

			// 관심후목 그룹 리스트 리퀘스트
			requestList("2");
		}
		else if (arg.m_obj[0].equals("requestKos")) {
			setCurrentTab(TAB_INDEX_KOS);
			// 전체 코스피 리스트 리퀘스트

			m_strKospiGubn = (String) arg.m_obj[1];
			// The market code is handed to the host under INTER_KOSPI, and initialize reads it
			// back through popData.
			pushData("INTER_KOSPI", m_strKospiGubn);
			requestList(m_strKospiGubn);
		}
		else if (arg.m_obj[0].equals("sortCol")) {
			// A non-numeric argument throws NumberFormatException here.
			sortInterestData(Integer.parseInt((String) arg.m_obj[1]));
		}
	}

	/**
	 * Runs on the thread that delivers the stream; only key 48 is passed on, and the parsing
	 * happens in the handler.
	 */
	private void onRecvSTREAM(byte[] packet, int length, int trKey) {

		Message msg = new Message();

		if (trKey == TRKEY_PISBHOME) {
			msg.obj = packet;
			msg.what = TRKEY_PISBHOME;
			m_mHandler.sendMessage(msg);
		}

	}

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that created
	 * this view; dispatchList and the adapter updates run there, not on the stream thread.
	 */
	private Handler m_mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRKEY_PISBHOME:
				dispatchList(msg);
				break;
			}
		}
	};

	/**
	 * Sends message 131 with the key in msg.obj and returns whatever msg.obj holds after OnMessage
	 * returns, so the host is expected to overwrite it with the stored value.
	 */
	private String popData(String strKey) {
		// 넘겨주고자 하는 스트링
		Message msg = new Message();
		msg.what = 131;
		msg.obj = strKey;

		m_pFormInterface.m_FormInterface.OnMessage(msg);

		return (String) msg.obj;
	}

	/**
	 * Sends message 130 to store a value with the host, with key and value joined by a tab, e.g.
	 * "INTER_KOSPI\t3".
	 */
	public void pushData(String strKey, String strValue) {
		// 넘겨주고자 하는 스트링
		Message msg = new Message();
		msg.what = 130;
		msg.obj = strKey + "\t" + strValue;

		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}

	private void initialize() {
		m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();

		m_strTabIndex = popData("HOME_LIST_TAB");
		// A missing tab or the "0" tab falls back to the popular tab "1".
		if (m_strTabIndex == null || m_strTabIndex.isEmpty() || m_strTabIndex.equals(TAB_INDEX_INTUITION))
			m_strTabIndex = TAB_INDEX_POP;

		m_strUserId = axLogin.sharedService().m_user;

		axRepository pRes = axRepository.getInstance(ContextHelper.getAppContext(m_pContext));
		m_strCurrentGroupCode = pRes.getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");

		// A stored code is kept only if it has at least two characters after trimming; e.g. "5"
		// becomes "00".
		if (m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2)
			m_strCurrentGroupCode = DEFAULT_GROUP_CODE;

		m_strKospiGubn = popData("INTER_KOSPI");
		if (m_strKospiGubn == null || m_strKospiGubn.equals(""))
			m_strKospiGubn = "3";

		// The list must exist before any command arrives, since requestList and the push path use
		// m_InterestAdapter and m_lvListView.
		createListView();
	}

	private void createListView() {
		FrameLayout.LayoutParams lpListView = new FrameLayout.LayoutParams(INTEREST_WIDTH, INTEREST_LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
		lpListView.setMargins(0, INTEREST_TOP_MARGIN, 0, 0);

		m_lvListView = new ListView(m_pContext);
		m_lvListView.setAnimationCacheEnabled(false);
		m_lvListView.setScrollingCacheEnabled(false);
		m_lvListView.setLayoutParams(lpListView);
		m_lvListView.setBackgroundColor(0);
		m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0)));
		m_lvListView.setSelector(R.drawable.item_selector);
		m_lvListView.setCacheColorHint(Color.TRANSPARENT);
		m_lvListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		m_InterestAdapter = new AxListAdapter();
		m_lvListView.setAdapter(m_InterestAdapter);

		m_lvListView.setOnItemClickListener(m_listItemClickListener);

		// Index 0 puts the list first among the form's children, so it is drawn beneath any views
		// the form already holds.
		m_viewForm.addView(m_lvListView, 0);
	}

	private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position counts list headers, so their number is subtracted before indexing the
			// adapter's list.
			ListItemInfo item = m_InterestAdapter.getList().get(position - m_lvListView.getHeaderViewsCount());
			String strCode = item.m_listItemCellInfo.m_strCode;
			if (strCode == null || strCode.equals("")) {
				return;
			}

			// Codes shorter than three characters are parsed as numbers and zero-padded, e.g. "5"
			// becomes "005"; a short non-numeric code throws NumberFormatException.
			if (strCode.length() < 3)
				strCode = String.format("%03d", Integer.parseInt(item.m_listItemCellInfo.m_strCode));

			// The code goes to the configure store under query 145 before the controller command;
			// type 1 rows send command 300 and all other rows send 901.
			MainActivity.getConfigureStore().query(145, 0, strCode);

			if (item.m_listItemCellInfo.m_nType == 1) {
				MainActivity.getInfoHelper().getController().sendCommand(300);
			}
			else {
				MainActivity.getInfoHelper().getController().sendCommand(901);
			}
		}
	};

	// 관심종목 리스트 리퀘스트
	private void requestList(String strRequestType) {
		// The request body is fixed-width: a 1-character request type, a 12-character user id and
		// a 2-character group code, each passed to convertStringToNString with its width.
		StringBuffer sbTrail = new StringBuffer();

		// 전송구분
		sbTrail.append(ObjectUtils.convertStringToNString(strRequestType, 1, true));

		// 사용자 아이디
		sbTrail.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));

		// 관심그룹코드
		sbTrail.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true));

		// Subscriptions are fetched on every request but appended only on the recent tab, as a
		// 2-character count and then 12 characters per code; e.g. three entries add "3" in the
		// count field plus 36 characters.
		m_arrHistoryList = MainActivity.getInfoHelper().getController().getSubscriptions(8);

		if (m_arrHistoryList != null && m_arrHistoryList.size() > 0 && m_strTabIndex.equals(TAB_INDEX_RECENT)) {
			// 최근조회종목 갯수
			sbTrail.append(ObjectUtils.convertStringToNString(Integer
					.toString(m_arrHistoryList.size()), 2, true));

			// 최근조회종목 리스트
			for (int i = 0; i < m_arrHistoryList.size(); i++) {
				sbTrail.append(ObjectUtils.convertStringToNString(
						m_arrHistoryList.get(i).code, 12, true));
			}
		}

		// Old rows are cleared at once, so the list stays empty until dispatchList parses the
		// reply.
		m_InterestAdapter.clear();
		m_InterestAdapter.notifyDataSetChanged();

		// getBytes uses the platform default charset, while replies are decoded as MS949.
		requestTR(TRKEY_PISBHOME, TR_PISBHOME, sbTrail.toString().getBytes(), 0);
	}

	/**
	 * Sends message 134 through the host with a six-slot event: slot 0 stays null, and slots 1 to
	 * 5 hold the key, the name, the data, the data length and the data type.
	 */
	public void requestTR(int trKey, String strName, byte[] bData, int dataType) {
		Message msg = new Message();
		msg.what = 134;

		AxisEvents.evArgs simpleEvent = new AxisEvents.evArgs();
		simpleEvent.m_countObj = 6;
		simpleEvent.m_obj = new Object[simpleEvent.m_countObj];

		simpleEvent.m_obj[1] = trKey;
		simpleEvent.m_obj[2] = strName;
		simpleEvent.m_obj[3] = bData;
		simpleEvent.m_obj[4] = bData.length;
		simpleEvent.m_obj[5] = dataType;

		msg.obj = simpleEvent;

		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}

	private void sortInterestData(final int col) {
		// 최근조회, 인기 리스트 정렬
		if (m_nSortedColumn == col) {
			m_nSortedAscend = m_nSortedAscend == 0 ? 1 : 0;
		}
		m_nSortedColumn = col;

		// Column 0 compares the value, column 1 the current price without its sign, and column 2
		// the rate with any leading minus kept; e.g. "+2.5" reads as 2.5 and "-1.2" as -1.2. If
		// both values are numeric they compare as floats. Otherwise an empty value sorts last in
		// either direction, and the rest compare as strings.
		Comparator<ListItemCellInfo> comparator = new Comparator<ListItemCellInfo>() {

			@Override
			public int compare(ListItemCellInfo cell1, ListItemCellInfo cell2) {
				if (cell1 == null || cell2 == null) {
					return 0;
				}

				String value1 = null;
				String value2 = null;

				// With m_nSortedAscend at 1, the order is ascending through v1 - v2 and
				// value1.compareTo; at 0 the else branch swaps the operands for descending order.
				if (m_nSortedAscend > 0) {
					if (col == 0) {
						value1 = cell1.m_strValue;
						value2 = cell2.m_strValue;
					}
					else if (col == 1) {
						value1 = cell1.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
						value2 = cell2.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
					}
					else if (col == 2) {
						value1 = cell1.m_strRate.trim().replace("-", "").replace("+", "").trim();

						if (cell1.m_strRate.trim().length() > 0 && cell1.m_strRate.trim().charAt(0) == '-')
							value1 = "-" + value1;

						value2 = cell2.m_strRate.trim().replace("-", "").replace("+", "").trim();

						if (cell2.m_strRate.trim().length() > 0 && cell2.m_strRate.trim().charAt(0) == '-')
							value2 = "-" + value2;
					}

					if (ObjectUtils.isFloat(value1) && ObjectUtils.isFloat(value2)) {
						float v1 = Float.parseFloat(value1);
						float v2 = Float.parseFloat(value2);

						if (v1 == v2)
							return 0;
						else
							return Float.valueOf(v1 - v2) > 0.0f ? 1 : -1;
					}

					if (ObjectUtils.isEmpty(value1)) {
						return 1;
					}
					else if (ObjectUtils.isEmpty(value2)) {
						return -1;
					}

					return value1.compareTo(value2);
				}
				else {
					if (col == 0) {
						value1 = cell1.m_strValue;
						value2 = cell2.m_strValue;
					}
					else if (col == 1) {
						value1 = cell1.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
						value2 = cell2.m_strCurrent.trim().replace("-", "").replace("+", "").trim();
					}
					else if (col == 2) {
						value1 = cell1.m_strRate.trim().replace("-", "").replace("+", "").trim();

						if (cell1.m_strRate.trim().length() > 0 && cell1.m_strRate.trim().charAt(0) == '-')
							value1 = "-" + value1;

						value2 = cell2.m_strRate.trim().replace("-", "").replace("+", "").trim();

						if (cell2.m_strRate.trim().length() > 0 && cell2.m_strRate.trim().charAt(0) == '-')
							value2 = "-" + value2;
					}

					if (ObjectUtils.isFloat(value1) && ObjectUtils.isFloat(value2)) {
						float v1 = Float.parseFloat(value1);
						float v2 = Float.parseFloat(value2);

						if (v1 == v2)
							return 0;
						else
							return Float.valueOf(v2 - v1) > 0.0f ? 1 : -1;
					}

					if (ObjectUtils.isEmpty(value1)) {
						return 1;
					}
					else if (ObjectUtils.isEmpty(value2)) {
						return -1;
					}

					return value2.compareTo(value1);
				}
			}
		};

		List<ListItemCellInfo> listInfo = new ArrayList<ListItemCellInfo>();

		for (ListItemInfo info : m_InterestAdapter.getList()) {
			// Only Sise rows are collected, and none at all on tab "0".
			if (!m_strTabIndex.equals(TAB_INDEX_INTUITION) && info.type == ListItemInfo.ItemType.Sise) {
				listInfo.add(((InterestSiseItem) info.getView()).getInfo());
			}
		}

		ListItemCellInfo[] cellsInfo = listInfo.toArray(new ListItemCellInfo[listInfo.size()]);

		Arrays.sort(cellsInfo, comparator);

		// Sorted cell data is written back to the first listInfo.size() rows in order, so the
		// existing row views are reused with new data; this relies on those rows being the Sise
		// rows.
		for (int i = 0; i < listInfo.size(); i++) {
			m_InterestAdapter.getList().get(i).m_listItemCellInfo = cellsInfo[i];

			if (!m_strTabIndex.equals(TAB_INDEX_INTUITION)) {
				((InterestSiseItem) m_InterestAdapter.getList().get(i)
						.getView()).updateInfo(cellsInfo[i], false);
			}
		}

		// postInvalidate requests a redraw and may be called from any thread.
		m_lvListView.postInvalidate();
	}

	/**
	 * Parses the reply: a 4-character count, then records of 218 bytes each, so record i starts at
	 * 4 + 218 * i, e.g. the second record at 222. Blank fields leave the cell's field unset. Any
	 * exception skips updateList, such as a short packet making getSubByteToString return null,
	 * and the list stays empty from requestList's clear.
	 */
	private void dispatchList(Message msg) {
		int i = 0;
		String code = null;
		ArrayList<ListItemInfo> listRet = new ArrayList<ListItemInfo>();
		ArrayList<String> listCode = new ArrayList<String>();

		try {
			byte[] bData = (byte[]) msg.obj;
			// 첫 4바이트는 전체 건수
			int nOffSet = 4;
			int totalCnt = Integer.parseInt(getSubByteToString(bData, 0, 4).trim());
			// The host is told FREE_USER is "0" on every reply that gets past the count, before
			// any record is read.
			pushData("FREE_USER", "0");

			for (i = 0; i < totalCnt; i++) {
				ListItemInfo info = new ListItemInfo();
				ListItemCellInfo cInfo = new ListItemCellInfo();

				// Each record starts with the push code that pushSiseData matches, followed by the
				// stock code used on click.
				code = getSubByteToString(bData, nOffSet, 12).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strRTSCode = code;
				}

				nOffSet += 12;

				code = getSubByteToString(bData, nOffSet, 12).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strCode = code;
					listCode.add(code);
				}

				nOffSet += 12;

				code = getSubByteToString(bData, nOffSet, 40).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strCodeName = code;
				}

				nOffSet += 40;

				// Nine 9-byte fields follow, filling m_strCurrent through m_strValue in order.
				code = getSubByteToString(bData, nOffSet, 9).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strCurrent = code;
				}

				nOffSet += 9;

				code = getSubByteToString(bData, nOffSet, 9).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strDiff = code;
				}

				nOffSet += 9;

				code = getSubByteToString(bData, nOffSet, 9).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strRate = code;
				}

				nOffSet += 9;

				code = getSubByteToString(bData, nOffSet, 9).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strStart = code;
				}

				nOffSet += 9;

				code = getSubByteToString(bData, nOffSet, 9).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strHigh = code;
				}

				nOffSet += 9;

				code = getSubByteToString(bData, nOffSet, 9).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strLow = code;
				}

				nOffSet += 9;

				code = getSubByteToString(bData, nOffSet, 9).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strLastPrice = code;
				}

				nOffSet += 9;

				code = getSubByteToString(bData, nOffSet, 9).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strVolume = code;
				}

				nOffSet += 9;

				code = getSubByteToString(bData, nOffSet, 9).trim();

				if (!(code == null || code.length() <= 0)) {
					cInfo.m_strValue = code;
				}

				nOffSet += 9;

				// These 72 bytes are skipped unread, which leaves the offset on the one-byte type
				// field.
				nOffSet += 2;
				nOffSet += 8;
				nOffSet += 8;
				nOffSet += 8;
				nOffSet += 9;
				nOffSet += 9;
				nOffSet += 9;
				nOffSet += 9;
				nOffSet += 9;
				nOffSet += 1;

				code = getSubByteToString(bData, nOffSet, 1).trim();

				// Only a type byte of exactly "1" sets m_nType to 1; onItemClick uses this to
				// choose sendCommand(300) over sendCommand(901).
				if (!(code == null || !code.equals("1"))) {
					cInfo.m_nType = 1;
				}
				else {
					cInfo.m_nType = 0;
				}

				nOffSet += 1;

				// Row data is the row's index within this reply and its stock code.
				String[] rowData = { String.valueOf(listRet.size()), cInfo.m_strCode };

				InterestSiseItem siseItem = new InterestSiseItem(m_pContext, cInfo);

				info.m_listItemCellInfo = cInfo;
				info.setData(rowData);
				info.type = ListItemInfo.ItemType.Sise;
				info.setView(siseItem);

				listRet.add(info);
			}

			// The parsed rows replace the adapter content in one call.
			m_InterestAdapter.updateList(listRet);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies nLen bytes from nStart and decodes them as MS949. Returns null when the range runs
	 * past the array, when nLen is below 1, or when the charset is unsupported.
	 */
	private String getSubByteToString(byte[] strIn, int nStart, int nLen) {
		String str = null;
		if (strIn.length < nStart + nLen || nLen < 1)
			return null;

		byte[] bData = new byte[nLen];
		for (int i = nStart; i < nStart + nLen; i++)
			bData[i - nStart] = strIn[i];

		try {
			str = new String(bData, "MS949");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * arg.m_obj[0] holds the push code, and each row with that code is updated. The update uses
	 * the last entry of the list in m_obj[1] when that list is non-empty, and otherwise the single
	 * push in m_obj[2]. Any exception is swallowed, and the redraw is still requested.
	 */
	private void pushSiseData(AxisEvents.evArgs arg) {
		try {
			List<ListItemInfo> items = m_InterestAdapter.getList();
			for (int i = 0; i < items.size(); i++) {
				String strRtsID = items.get(i).m_listItemCellInfo.m_strRTSCode;

				if (arg.m_obj[0].equals(strRtsID)) {
					ArrayList<AxisPush> pushlist = null;
					if (arg.m_obj[1] != null) {
						pushlist = (ArrayList<AxisPush>) arg.m_obj[1];
					}

					if (pushlist != null && pushlist.size() > 0) {
						pushCellData(items.get(i), pushlist.get(pushlist.size() - 1));
					}
					else {
						pushCellData(items.get(i), (AxisPush) arg.m_obj[2]);
					}
				}
			}
		}
		catch (Exception e) {

		}

		m_lvListView.postInvalidate();
	}

	/**
	 * Rows whose view is not an InterestSiseItem are left alone; for the others the cell data
	 * takes the push and the view is then refreshed with the flag set to true.
	 */
	private void pushCellData(ListItemInfo infoCell, AxisPush push) {
		if (infoCell.getView() instanceof InterestSiseItem) {
			infoCell.m_listItemCellInfo.pushData(push);
			((InterestSiseItem) infoCell.getView()).updateInfo(infoCell.m_listItemCellInfo, true);
		}
	}

	/**
	 * Keeps the tab in the field read by requestList and sortInterestData, and also saves it
	 * through the controller under HOME_VIEW_TAB.
	 */
	private void setCurrentTab(String strTabIndex) {
		m_strTabIndex = strTabIndex;
		MainActivity.getInfoHelper().getController().saveStringPref("HOME_VIEW_TAB", m_strTabIndex);
	}
}
