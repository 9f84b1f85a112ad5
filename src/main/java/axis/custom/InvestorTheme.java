/*
 * Shows a pageable list of stock rows for a selected tab, filled from a fixed-width server reply
 * and kept current by real-time pushes. The constructor registers this object as listener on the
 * form interface and builds a ListView whose two header views hold a top form and an empty
 * placeholder, while a separate middle form floats above the list. Run-method commands change the
 * shared paging fields m_strPage, m_strNext and m_strTabgubn and then call requestPIROTUJA, which
 * clears the adapter and sends a request key through requestTR. Each stream reply is posted to a
 * Handler and parsed by dispatchListPiro into rows. Push events update matching visible rows, and
 * the free event closes form rows, destroys both forms and clears the context and interface
 * references.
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
import axis.common.util.axStorage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.InvestSiseItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.common.base.core.util.AppLog;
import lib.app.core.base.common.FormView;
import app.common.base.core.connection.ContextHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kr.co.cyvero.stockpoint.R;
import kr.co.cyvero.stockpoint.main.MainActivity;

public class InvestorTheme implements piAxisFormListener {
	/**
	 * Each size is converted from design units through AxisLayout once per instance, when the
	 * field initializers run before the constructor body.
	 */
	private final int FORM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private final int LIST_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(782);
	private final int TOP_MARGIN = (int) AxisLayout.sharedLayout().convertToHeight(66);
	private final int TOP_FORM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(220);
	private final int MIDDLE_FORM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(105);

	/**
	 * The same key is passed to requestTR, matched against the reply's TR number in onRecvSTREAM
	 * and used as the Handler message code, so all three must agree.
	 */
	private final int TRKEY_PIROTUJA = 49;
	private final String TOP_FORMNAME = "RT210010";
	private final String MIDDLE_FORMNAME = "BLANK";

	private final String TR_PIROTUJA = "PIROTUJA";
	private final String TAB_INDEX_0 = "1";
	private final String TAB_INDEX_1 = "2";
	private final String TAB_INDEX_2 = "3";
	private final String TAB_INDEX_3 = "4";

	/**
	 * Continuation flag taken from the last reply: requestListPiro sends nothing while it is "2",
	 * and requestPiroPre sends only while it is "2" or "3".
	 */
	private String m_strNext = "0";
	/**
	 * Page number kept as three digits, such as "001", because requestPIROTUJA writes it into a
	 * three-character field.
	 */
	private String m_strPage = "001";
	private String m_strTabgubn = "1";
	private String m_strCurrentGroupCode = "00";
	private String m_strUserId = null;

	private Context m_pContext = null;
	private AxisFormInterface m_pFormInterface = null;

	private ViewGroup m_viewForm = null;
	private LinearLayout m_listHeaderView = null;
	private ListView m_lvListView = null;
	private View m_pPlaceHolderView = null;
	private AxListAdapter m_Adapter = null;
	private FormView m_topView = null;
	private FormView m_middleView = null;
	private boolean m_bSticked = false;
	/**
	 * -1 means no column has been sorted, so the first sort of any column keeps the current
	 * direction, which starts at 0 (descending).
	 */
	private int m_nSortedColumn = -1;
	private int m_nSortedAscend = 0;
	/**
	 * Set only by requestPiroRefresh; it makes the next parsed reply also send "refresh" to the
	 * top form.
	 */
	private boolean m_bRefresh = false;

	/**
	 * A Handler built with no arguments binds to the Looper of the constructing thread, so parsing
	 * and adapter updates from stream replies run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler m_mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRKEY_PIROTUJA:
				dispatchListPiro(msg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * m_pFormInterface must be stored before initialize, which reads its form view, and the
	 * listener is set before any setListener call registers an event kind.
	 */
	public InvestorTheme(Context pContext, AxisFormInterface pFormInterface) {
		m_pContext = pContext;
		m_pFormInterface = pFormInterface;

		m_pFormInterface.m_Listener = this;
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		m_pFormInterface.setListener("PUSH_LISTENER");

		initialize();
	}

	/**
	 * Must run before createFormView, which adds header views to the list created here.
	 */
	private void createListView() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FORM_WIDTH, LIST_HEIGHT,
				Gravity.LEFT | Gravity.TOP);
		layoutParams.setMargins(0, TOP_MARGIN, 0, 0);

		m_lvListView = new ListView(m_pContext);
		m_lvListView.setAnimationCacheEnabled(false);
		m_lvListView.setScrollingCacheEnabled(false);
		m_lvListView.setLayoutParams(layoutParams);
		m_lvListView.setBackgroundColor(0);
		m_lvListView.setDivider(new ColorDrawable(AxisColor.getARGB(0)));
		m_lvListView.setSelector(R.drawable.item_selector);
		m_lvListView.setOnItemClickListener(m_listItemClickListener);
		m_lvListView.setCacheColorHint(0);
		m_lvListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		m_viewForm.addView(m_lvListView);

		m_Adapter = new AxListAdapter();
		m_lvListView.setAdapter(m_Adapter);

		// Every scroll callback goes to onScrollChanged, which moves the floating middle form.
		m_lvListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public boolean lastItemFlag = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				onScrollChanged(firstVisibleItem, visibleItemCount, totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		// Returning false leaves each touch to the list's own scrolling and click handling.
		m_lvListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * With a 24-byte stream header the layout is header 24, skipped 10, page 3, flag 1, count 4,
	 * so rows start at offset 42, or 18 without a header; each row takes 12+40+9+9+40+10+10 = 130
	 * bytes, so two rows with a header need 302 bytes. A short buffer makes getSubByteToString
	 * return null, trim throws, and the catch skips the adapter update.
	 */
	private void dispatchListPiro(Message msg) {
		try {
			byte[] lpBuf = (byte[]) msg.obj;
			List<ListItemInfo> list = new ArrayList<ListItemInfo>();
			// Longer buffers log only the first 24 bytes as text and the first 20 as hex.
			if (lpBuf.length > 24) {
				MainActivity.getInfoHelper().getController()
				.logCrash("PIROTUJA dispatchList data : " + getSubByteToString(lpBuf, 0, 24)
				+ ", Hex : "
				+ ContextHelper.toHex(lpBuf, 20)
				+ " , Length : " + lpBuf.length);
			} else {
				MainActivity.getInfoHelper().getController()
				.logCrash("PIROTUJA dispatchList data : " + getSubByteToString(lpBuf, 0, lpBuf.length)
				+ ", Hex : "
				+ ContextHelper.toHex(lpBuf, lpBuf.length)
				+ " , Length : " + lpBuf.length);
			}

			String strBuf = "";
			int pos = 0;

			// 스트림 헤더가 존재할 경우
			if (isStreamHeadExist(lpBuf, TR_PIROTUJA)) {
				pos += 24;
			}
			// These 10 bytes are skipped and never read.
			pos += 10;

			m_strPage = getSubByteToString(lpBuf, pos, 3).trim(); // PAGE
			pos += 3;
			m_strNext = getSubByteToString(lpBuf, pos, 1).trim(); // 연속 번호
			pos += 1;
			// A count that is not numeric throws here and the catch skips the update, but
			// m_strPage and m_strNext already hold the reply's values.
			int nCount = Integer.parseInt(getSubByteToString(lpBuf, pos, 4).trim());
			AppLog.log("nCountCheck", Integer.toString(nCount));
			pos += 4;

			// The middle form receives the reply's continuation flag through its "setVis" command.
			m_middleView.sendCommand("setVis", m_strNext);
			pushData("FREE_USER", "0");
			// 해당 데이터 값 입력
			for (int i = 0; i < nCount; i++) {
				ListItemInfo itemInfo = new ListItemInfo();
				ListItemCellInfo cellInfo = new ListItemCellInfo();
				strBuf = getSubByteToString(lpBuf, pos, 12).trim(); // 단축종목코드
				if (strBuf != null) {
					if (strBuf.length() > 0) {
						cellInfo.m_strRTSCode = strBuf;
					}
				}
				pos += 12;
				strBuf = getSubByteToString(lpBuf, pos, 40).trim(); // 종목명
				if (strBuf != null) {
					if (strBuf.length() > 0) {
						cellInfo.m_strCodeName = strBuf;
					}
				}
				pos += 40;
				strBuf = getSubByteToString(lpBuf, pos, 9).trim(); // 현재가
				if (strBuf != null) {
					if (strBuf.length() > 0) {
						cellInfo.m_strCurrent = strBuf;
					}
				}
				pos += 9;
				strBuf = getSubByteToString(lpBuf, pos, 9).trim(); // 등락률
				if (strBuf != null) {
					if (strBuf.length() > 0) {
						cellInfo.m_strRate = strBuf;
					}
				}
				pos += 9;
				strBuf = getSubByteToString(lpBuf, pos, 40).trim(); // 테마명
				if (strBuf != null) {
					if (strBuf.length() > 0) {
						cellInfo.m_strTheme = strBuf;
					}
				}
				pos += 40;
				strBuf = getSubByteToString(lpBuf, pos, 10).trim(); // 기관
				if (strBuf != null) {
					if (strBuf.length() > 0) {
						cellInfo.m_strOrgan = strBuf;
					}
				}
				pos += 10;
				strBuf = getSubByteToString(lpBuf, pos, 10).trim(); // 외국인
				if (strBuf != null) {
					if (strBuf.length() > 0) {
						cellInfo.m_strForeign = strBuf;
					}
				}
				pos += 10;

				// data[0] is the row's index at creation and data[1] its code, which the item
				// click listener reads.
				String[] data = new String[] { list.size() + "", cellInfo.m_strRTSCode };

				InvestSiseItem item = new InvestSiseItem(m_pContext, cellInfo);

				itemInfo.m_listItemCellInfo = cellInfo;
				itemInfo.setData(data);
				itemInfo.type = ListItemInfo.ItemType.Sise;
				itemInfo.setView(item);

				list.add(itemInfo);
			}
			// Only a reply to requestPiroRefresh sends "refresh" to the top form.
			if (m_bRefresh) {
				m_topView.sendCommand("refresh", "");
			}
			// The parsed rows replace the adapter's list in one call.
			m_Adapter.updateList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 for any text Integer.parseInt rejects, null included; for example "12a" gives 0.
	 */
	private int getIntegerValue(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * Both positions count the two header views, so callers subtract getHeaderViewsCount to reach
	 * adapter indexes.
	 */
	private int getListFirstpos() {
		return m_lvListView.getFirstVisiblePosition();
	}

	private int getListLastpos() {
		return m_lvListView.getLastVisiblePosition();
	}

	/**
	 * Returns null when size is below 1 or the range passes the array's end: length 30, offset 20
	 * and size 12 need 32 bytes and give null. The copied bytes are decoded as MS949.
	 */
	private String getSubByteToString(byte[] b, int offset, int size) {
		if (b.length < offset + size || size < 1)
			return null;

		byte[] converBytes = new byte[size];
		for (int i = offset; i < offset + size; i++) {
			converBytes[i - offset] = b[i];
		}

		try {
			return new String(converBytes, "MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The list must exist before createFormView, which adds its headers to it.
	 */
	private void initialize() {
		m_strUserId = axLogin.sharedService().m_user ;
		m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();
		createListView();
		createFormView();
	}

	/**
	 * Buffers under 24 bytes never count as having a header; otherwise the trimmed first 24 bytes
	 * need only contain the TR name.
	 */
	private boolean isStreamHeadExist(byte[] lpBuf, String strTr) {
		if (lpBuf.length >= 24) {
			String strStreamHead = getSubByteToString(lpBuf, 0, 24).trim();
			MainActivity.getInfoHelper().getController()
			.logCrash("StreamHead : " + strStreamHead);
			if (strStreamHead.contains(strTr)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only rows of type Form are closed through the form interface. Once both references are null,
	 * later calls that reach m_pFormInterface, such as pushData or requestTR, throw
	 * NullPointerException.
	 */
	private void onRecvFREE(Message msg) {
		if (m_lvListView != null && m_lvListView.getAdapter() != null) {
			if (m_Adapter != null && m_Adapter.getList() != null) {
				int i;
				for (i = 0; i < m_Adapter.getList().size(); i++) {
					ListItemInfo info = m_Adapter.getList()
							.get(i);
					switch (info.type) {
					case Form:
						FormItem item = (FormItem) info.getView();
						m_pFormInterface.m_FormInterface.closeView(
								item.getViewKey(), item);
						break;
					default:
						break;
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

	/**
	 * msg.obj carries the code in m_obj[0] and the push data in m_obj[1] or m_obj[2].
	 */
	private void onRecvPUSH(Message msg) {
		AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
		pushSiseData(args);
	}

	/**
	 * m_obj[0] names the command and m_obj[1] its argument. "requestTR" resets to page "001" with
	 * flag "0" and scrolls to the top before sending. "refresh" is handled only while a middle
	 * form exists, and a non-numeric "sortThemedata" argument throws NumberFormatException, which
	 * nothing here catches.
	 */
	private void onRecvRUNMETHOD(Message msg) {
		AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;

		if (args.m_obj[0].equals("requestTR")) {
			String tabGubn = (String) args.m_obj[1];

			m_strPage = "001";
			m_strTabgubn = tabGubn;
			m_strNext = "0";
			m_bRefresh = false;
			AppLog.log("pageTab", tabGubn);
			m_lvListView.setSelection(0);
			requestPIROTUJA(tabGubn);

		} else if (args.m_obj[0].equals("setMiddleFormChange")) {
			setMiddleFormChange((String) args.m_obj[1]);
		} else if (args.m_obj[0].equals("refresh") && m_middleView != null) {
			m_middleView.sendCommand("refresh", "");
		} else if (args.m_obj[0].equals("next") ) {
			requestListPiro(m_strTabgubn);
		} else if (args.m_obj[0].equals("Previous") ) {
			requestPiroPre(m_strTabgubn);
		} else if (args.m_obj[0].equals("sortThemedata") ) {
			sortThemedata(Integer.parseInt(args.m_obj[1].toString()));
		} else if (args.m_obj[0].equals("refreshTR") ) {
			requestPiroRefresh(args.m_obj[1].toString());
		}
	}

	/**
	 * Only replies with the PIROTUJA key are handled; posting to the Handler defers parsing to its
	 * thread.
	 */
	private void onRecvSTREAM(byte[] lpBuf, int nLength, int nTR) {
		Message msg = new Message();
		switch (nTR) {
		case TRKEY_PIROTUJA:
			msg.obj = lpBuf;
			msg.what = TRKEY_PIROTUJA;
			m_mHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * At position 0 or 1 the placeholder may still be on screen: while its top is at or below 0
	 * the middle form follows it, so a top of 220 with TOP_MARGIN 66 gives translation 286, and
	 * once it scrolls above that the form is pinned at TOP_MARGIN. Further down, m_bSticked makes
	 * the pinning happen once rather than on every scroll callback.
	 */
	private void onScrollChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (m_lvListView != null) {
			if (m_lvListView.getFirstVisiblePosition() == 0 || m_lvListView.getFirstVisiblePosition() == 1) {
				m_bSticked = false;
				if (m_middleView != null) {
					if (m_pPlaceHolderView.getTop() >= 0) {
						int top = Math.max(0, m_pPlaceHolderView.getTop() + TOP_MARGIN);
						m_middleView.getView().setTranslationY(top);
					} else {
						m_middleView.getView().setTranslationY(TOP_MARGIN);
					}
				}
			} else {
				if (!m_bSticked) {
					if (m_middleView != null) {
						m_middleView.getView().setTranslationY(TOP_MARGIN);
					}
					m_bSticked = true;
				}
			}
		}
	}

	/**
	 * Returns whatever msg.obj holds after OnMessage returns: the key itself unless the receiver
	 * replaced it in the same Message.
	 */
	private String popData(String key) {

		Message msg = new Message();
		msg.what = 131;
		msg.obj = key;

		m_pFormInterface.m_FormInterface.OnMessage(msg);
		return (String) msg.obj;
	}

	/**
	 * 해당 데이터 시세 Push
	 * 
	 * @Param ListItemInfo, AxisPush
	 */
	private void pushCellData(final ListItemInfo data, AxisPush push) {
		data.m_listItemCellInfo.pushData(push);
		if (data.getView() instanceof InvestSiseItem) {
			axStorage.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((InvestSiseItem) data.getView()).updateInfo(
							data.m_listItemCellInfo, true);
				}
			});
		}
		m_lvListView.postInvalidate();
	}

	/**
	 * 데이터 시세 Push
	 * 
	 * @Param evArgs
	 */
	private void pushSiseData(AxisEvents.evArgs args) {
		try {
			List<ListItemInfo> list = m_Adapter.getList();

			if (list == null || list.size() == 0)
				return;

			int nSeq = 0;
			AxisPush push = null;
			String strCode = "";

			int nListFirst = 0;
			if (getListFirstpos() == 0) {
				nListFirst = getListFirstpos();
			} else {
				nListFirst = Math.max(0, getListFirstpos() - m_lvListView.getHeaderViewsCount());
			}
			for (int idx = nListFirst; idx < getListLastpos(); idx++) {
				if (idx < list.size()) {
					strCode = list.get(idx).m_listItemCellInfo.m_strRTSCode;
					if (args.m_obj[0].equals(strCode)) {
						ArrayList<AxisPush> pushList = null;
						if (args.m_obj[1] != null) {
							pushList = (ArrayList<AxisPush>) args.m_obj[1];
						}
						if (pushList != null && pushList.size() > 0) {
							for (nSeq = pushList.size() - 1; nSeq < pushList
									.size(); nSeq++) {
								push = pushList.get(nSeq);
							}
							pushCellData(list.get(idx), push);
						} else {
							pushCellData(list.get(idx), (AxisPush) args.m_obj[2]);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves the "next" command: a different tab first resets paging and scrolls to the top. A
	 * flag of "2" sends nothing, "0" stays "0", and any other value is sent as "1", so a reply
	 * flag of "3" requests with "1".
	 */
	private void requestListPiro(String tabGubn) {
		m_bRefresh = false;
		if (!m_strTabgubn.equals(tabGubn)) {
			m_strPage = "001";
			m_strTabgubn = tabGubn;
			m_strNext = "0";
			AppLog.log("pageTab", tabGubn);
			m_lvListView.setSelection(0);
		}

		if (!m_strNext.equals("2")) {
			if (m_strNext.equals("0")) {
				m_strNext = "0";
			} else {
				m_strNext = "1";
			}

			requestPIROTUJA(tabGubn);
		}
	}

	// PIROTUJA
	private void requestPIROTUJA(String tabGubn) {
		// 기존 데이터 초기화
		m_Adapter.clear();

		// The key is a one-character tab field, where tabs "0", "1" and "2" become "1", "2" and
		// "3", then one character of flag and three of page. Any other tab adds no tab field, so
		// the key is shorter.
		StringBuffer strKey = new StringBuffer();
		if (tabGubn.equals("0")) {
			strKey.append(ObjectUtils.convertStringToNString("1", 1, true));
		} else if (tabGubn.equals("1")) {
			strKey.append(ObjectUtils.convertStringToNString("2", 1, true));
		} else if (tabGubn.equals("2")) {
			strKey.append(ObjectUtils.convertStringToNString("3", 1, true));
		}

		strKey.append(ObjectUtils.convertStringToNString(m_strNext, 1, true))
		.append(ObjectUtils.convertStringToNString(m_strPage, 3, true));

		AppLog.log("StockPoint", "checkung Next : " + m_strNext);
		AppLog.log("StockPoint", "checkung page : " + m_strPage);
		requestTR(TRKEY_PIROTUJA, TR_PIROTUJA, strKey.toString().getBytes(), 0);
	}

	/**
	 * Sends only when the last flag is "2" or "3", always with flag "2" and the current page.
	 */
	private void requestPiroPre(String tabGubn) {
		m_bRefresh = false;
		AppLog.log("strNext", m_strNext);
		if (m_strNext.equals("2") || m_strNext.equals("3")) {
			m_strNext = "2";
			requestPIROTUJA(tabGubn);
		}
	}

	/**
	 * Steps the page back by one and sends with flag "1": "005" becomes "004". Page "001" gives 0,
	 * so the flag becomes "0" and the page stays "001". If the page is not numeric, the catch
	 * skips the request after m_bRefresh and m_strNext have already changed.
	 */
	private void requestPiroRefresh(String tabGubn) {
		m_bRefresh = true;
		m_strNext = "1";

		int nPage = 1;
		try {
			nPage = Integer.parseInt(m_strPage);
			nPage -= 1;

			if (nPage <= 0) {
				m_strNext = "0";
				nPage = 1;
			}

			String pg = Integer.toString(nPage);
			if (pg.length() == 1) {
				m_strPage = "00" + pg;
			} else if(pg.length() == 2) {
				m_strPage = "0" + pg;
			} else {
				m_strPage = pg;
			}
			requestPIROTUJA(tabGubn);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorting the same column again flips the direction; a new column keeps the last direction.
	 * Column 0 compares theme names, 1 the m_strOrgan values and 2 the m_strForeign values.
	 */
	private void sortThemedata(final int col) {
		if (m_nSortedColumn == col)
			m_nSortedAscend = (m_nSortedAscend == 0) ? 1 : 0;
		m_nSortedColumn = col;

		Comparator<ListItemCellInfo> comparator = new Comparator<ListItemCellInfo>() {

			@Override
			public int compare(ListItemCellInfo lhs, ListItemCellInfo rhs) {
				if ((lhs == null) || (rhs == null))
					return 0;

				// With sign 1 the smaller value comes first; otherwise the order is reversed.
				int sign = m_nSortedAscend > 0 ? 1 : -1;
				String lshString = null;
				String rshString = null;

				if (col == 0) {
					lshString = lhs.m_strTheme;
					rshString = rhs.m_strTheme;
				} else if (col == 1) {
					// Plus signs and commas are stripped before parsing, so "-1,200" sorts as -1200.
					// Text that does not parse counts as 0.
					lshString = lhs.m_strOrgan.replace("+", "")
							.replace(",", "").trim();
					rshString = rhs.m_strOrgan.replace("+", "")
							.replace(",", "").trim();

					lshString = Integer.toString(getIntegerValue(lshString));
					rshString = Integer.toString(getIntegerValue(rshString));
				} else if (col == 2) {
					lshString = lhs.m_strForeign.replace("+", "")
							.replace(",", "").trim();
					rshString = rhs.m_strForeign.replace("+", "")
							.replace(",", "").trim();

					lshString = Integer.toString(getIntegerValue(lshString));
					rshString = Integer.toString(getIntegerValue(rshString));
				}
				// Values that ObjectUtils.isFloat accepts compare numerically: ascending, "+1,500"
				// and "-300" become 1500 and -300, so -300 comes first.
				if (ObjectUtils.isFloat(lshString)
						&& ObjectUtils.isFloat(rshString)) {
					float fl = Float.parseFloat(lshString);
					float fr = Float.parseFloat(rshString);
					if (fl == fr)
						return 0;
					if (sign > 0) {
						return (fl - fr > 0) ? 1 : -1;
					} else {
						return (fr - fl > 0) ? 1 : -1;
					}
				}

				// An empty left value sorts after everything else, and two empty values are equal.
				// This check only runs when both values are not floats.
				if (ObjectUtils.isEmpty(lshString)) {
					return ObjectUtils.isEmpty(rshString) ? 0 : 1;
				} else {
					// An empty right value returns -1, so empty values stay last in both
					// directions.
					if (ObjectUtils.isEmpty(rshString)) {
						return -1;
					} else if (sign > 0) {
						return lshString.compareTo(rshString);
					} else {
						return rshString.compareTo(lshString);
					}
				}

			}

		};

		// Cell infos are collected from each row's view, sorted, and written back by index. Row
		// views keep their places and are redrawn with the new data.
		List<ListItemCellInfo> list = new ArrayList<ListItemCellInfo>();
		for (ListItemInfo info : m_Adapter.getList()) {
			InvestSiseItem item = (InvestSiseItem) info.getView();
			list.add(item.getInfo());
		}
		ListItemCellInfo[] listItemCellInfo = list
				.toArray(new ListItemCellInfo[list.size()]);
		Arrays.sort(listItemCellInfo, comparator);

		for (int idx = 0; idx < list.size(); idx++) {
			m_Adapter.getList().get(idx).m_listItemCellInfo = listItemCellInfo[idx];
			String[] data = new String[] { list.size() + "",
					listItemCellInfo[idx].m_strRTSCode };

			m_Adapter.getList().get(idx).setData(data);
			((InvestSiseItem) m_Adapter.getList().get(idx).getView())
			.updateInfo(listItemCellInfo[idx], false);
		}
		m_lvListView.postInvalidate();
	}

	/**
	 * The top form sits in the first header and a blank view of the middle form's height in the
	 * second. That blank view reserves the space where the floating middle form is drawn. Both
	 * headers are added as not selectable.
	 */
	public void createFormView() {
		m_topView = new FormView(m_pContext, m_pFormInterface, new Rect(0, 0,
				FORM_WIDTH, TOP_FORM_HEIGHT), TOP_FORMNAME, FormView.DEFAULT_TYPE);
		m_topView.create();
		m_topView.attach();

		m_listHeaderView = new LinearLayout(m_pContext);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		m_listHeaderView.setLayoutParams(params);
		m_listHeaderView.setOrientation(LinearLayout.VERTICAL);
		m_listHeaderView.setBackgroundColor(0);
		m_listHeaderView.addView(m_topView);
		m_listHeaderView.setClickable(false);

		m_pPlaceHolderView = new View(m_pContext);
		m_pPlaceHolderView.setBackgroundColor(0);
		params = new AbsListView.LayoutParams(FORM_WIDTH, MIDDLE_FORM_HEIGHT);
		m_pPlaceHolderView.setLayoutParams(params);
		m_lvListView.setCacheColorHint(0);
		m_lvListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

		m_lvListView.addHeaderView(m_listHeaderView, null, false);
		m_lvListView.addHeaderView(m_pPlaceHolderView, null, false);
	}

	/**
	 * For a stream, arg2 carries the TR key and arg1 the length.
	 */
	@Override
	public void onRecv(int nKind, Message msg) {
		// 1: STREAM, 2: PUSH, 3: FMEVENT, 4: RUNMETHOD, 5: FREE
		switch (nKind) {
		case 3:
			onRecvFMEVENT(msg);
			break;
		case 5:
			onRecvFREE(msg);
			break;
		case 2:
			onRecvPUSH(msg);
			break;
		case 4:
			onRecvRUNMETHOD(msg);
			break;
		case 1:
			onRecvSTREAM((byte[]) msg.obj, msg.arg1, msg.arg2);
			break;
		default:
			break;
		}
	}

	/**
	 * Form events are received but not acted on.
	 */
	private void onRecvFMEVENT(Message msg) {

	}

	/**
	 * Name and value are joined with a tab, for example "FREE_USER\t0".
	 */
	public void pushData(String dataName, String dataValue) {

		Message msg = new Message();
		msg.what = 130;

		String data = dataName + "\t" + dataValue;
		msg.obj = data;
		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}

	/**
	 * m_obj[0] is left null; slots 1 to 5 carry the key, TR name, request bytes, their length and
	 * the attribute.
	 */
	public void requestTR(int nTR, String strTR, byte[] lpBuf, int nAttr) {

		Message msg = new Message();
		msg.what = 134;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;
		args.m_obj = new Object[args.m_countObj];

		args.m_obj[1] = nTR;
		args.m_obj[2] = strTR;
		args.m_obj[3] = lpBuf;
		args.m_obj[4] = lpBuf.length;
		args.m_obj[5] = nAttr;

		msg.obj = args;
		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}

	/**
	 * Any previous middle form is removed and destroyed before the new one is built, so only one
	 * is attached at a time. It starts at TOP_MARGIN + TOP_FORM_HEIGHT, just below the top form,
	 * and onScrollChanged moves it afterwards.
	 */
	public void setMiddleFormChange(String formName) {
		if (m_middleView != null) {
			m_viewForm.removeView(m_middleView);
			m_middleView.destroy();
			m_middleView = null;
		}
		m_middleView = new FormView(m_pContext, m_pFormInterface, new Rect(0,
				0, FORM_WIDTH, MIDDLE_FORM_HEIGHT), formName, FormView.DEFAULT_TYPE);
		m_middleView.create();
		m_middleView.attach();
		m_middleView.setY(TOP_MARGIN + TOP_FORM_HEIGHT);
		// Added after the list, so it is drawn above the list rows.
		m_viewForm.addView(m_middleView);
		m_middleView.sendCommand("loadComplete", "");
	}

	/**
	 * The clicked position counts the two header views, so the header count is subtracted to find
	 * the adapter row. A code longer than 6 characters that starts with 'A' loses that letter, so
	 * "A123456" becomes "123456" before it is queried.
	 */
	private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long rowId) {

			ListItemInfo itemInfo = m_Adapter.getList().get(
					position - m_lvListView.getHeaderViewsCount());
			switch (itemInfo.type) {
			case Sise:
				String[] data = (String[]) itemInfo.getData();

				InvestSiseItem item = (InvestSiseItem) view;
				if (item != null) {
					String code = data[1];
					if (code.length() > 6 && code.charAt(0) == 'A') {
						code = code.substring(1);
					}
					
					MainActivity.getConfigureStore().query(145, 0,
							code);

					pushData("STOCK_CURRENT_TAB", "3");
					MainActivity.getInfoHelper().getController().sendCommand(300);

				}
				break;
			default:
				break;
			}
		}
	};
}
