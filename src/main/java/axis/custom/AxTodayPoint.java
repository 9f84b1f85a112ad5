/*
 * Requests one server list, turns each fixed-width record into a delimited text line and passes
 * the result to the form script setDispacthData. A "requestTR" call sends the request under key 1
 * and a "refresh" call under key 2; each sets the controller's pending flag first. Replies arrive
 * as mode 1, go through a Handler and are parsed by dispatchTR. The flags m_bRequestTR and
 * m_bRefresh let a refresh take the place of an outstanding first request. Mode 5 drops the
 * interface and clears the pending flag.
 */
package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.base.core.common.util.ByteUtils;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;

import kr.co.cyvero.stockpoint.main.MainActivity;

public class AxTodayPoint implements piAxisFormListener {
    /**
     * Set by a refresh request and cleared by the next reply that is dispatched.
     */
    private boolean m_bRefresh = false;
    /**
     * Set when a first request is sent. It is cleared when that reply is dropped for a pending
     * refresh, or when any reply is dispatched.
     */
    private boolean m_bRequestTR = false;

    private AxisFormInterface m_pInterface = null;

    private static final String TR_PIROTODS							= "PIROTODS";
    private static final int HANDLER_KEY_DISPATCH_TR		= 1;
    private static final int TRKEY_PIROTODS							= 1;
    private static final int TRKEY_REFRESH_PIROTODS							= 2;

    /**
     * Runs dispatchTR on the looper of the constructing thread. Returning false lets the Handler's
     * empty default handler run too.
     */
    private Handler m_pHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_KEY_DISPATCH_TR) {
                dispatchTR((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
            return false;
        }
    });

    public AxTodayPoint(Context context, AxisFormInterface pInterface) {
        m_pInterface = pInterface;
        m_pInterface.m_Listener = this;
        m_pInterface.setListener("FMEVENT_LISTENER");
        m_pInterface.setListener("STREAM_LISTENER");
        m_pInterface.setListener("RUNMETHOD_LISTENER");
    }

    public void dispatchTR(byte[] szBuffer, int nLength, int nKey) {
        int nOffset = 0;
        try {
            String szFieldName;
            String szFieldCurrent;
            String szFieldRise;
            String szFieldTheme;
            String szFieldTrade;
            String szFieldRate;
            String szFieldDate;
            String szFieldSign;
            String szFieldValue;
            String szFieldSymbol;

            // 레코드 개수
            int nRecordSize = Integer.parseInt(ByteUtils.readString(szBuffer, 0, 4).trim());
            StringBuffer sb = new StringBuffer();
            nOffset = 4;
            // Each record is 146 bytes, so record i starts at offset 4 + 146 × i. Two records use
            // bytes 4 to 295.
            for (int i = 0; i < nRecordSize; i++) {
                szFieldSymbol	 	= ByteUtils.readString(szBuffer, nOffset, 12);	// 종목코드
                nOffset += 12;
                szFieldName			= ByteUtils.readString(szBuffer, nOffset, 40);	// 종목이름
                nOffset += 40;
                szFieldCurrent		= ByteUtils.readString(szBuffer, nOffset, 9);	// 현재가
                nOffset += 9;
                szFieldRate		= ByteUtils.readString(szBuffer, nOffset, 9);	// 등락률
                nOffset += 9;
                szFieldTrade 		= ByteUtils.readString(szBuffer, nOffset, 9);	// 거래량
                nOffset += 9;
                szFieldTheme 			= ByteUtils.readString(szBuffer, nOffset, 40); //relatedThemes
                nOffset += 40;
                szFieldSign 			= ByteUtils.readString(szBuffer, nOffset, 1);
                nOffset += 1;
                szFieldDate			= ByteUtils.readString(szBuffer, nOffset, 5);	// 일자 (MM/DD)
                nOffset += 5;
                szFieldValue			= ByteUtils.readString(szBuffer, nOffset, 12);	// 거래대금
                nOffset += 12;
                szFieldRise 			= ByteUtils.readString(szBuffer, nOffset, 9);	// 상승률
                nOffset += 9;

                // The output order differs from the read order: the rate, read fourth, is
                // written last. Fields are trimmed and joined with ";;", and each record ends with
                // a tab:
                // "symbol;;name;;current;;trade;;theme;;sign;;date;;value;;rise;;rate\t".
                sb.append(szFieldSymbol.trim());   				sb.append(";;");
                sb.append(szFieldName.trim());	   				sb.append(";;");
                sb.append(szFieldCurrent.trim());					sb.append(";;");
                sb.append(szFieldTrade.trim());					sb.append(";;");
                sb.append(szFieldTheme.trim());					sb.append(";;");
                sb.append(szFieldSign.trim());					sb.append(";;");
                sb.append(szFieldDate.trim());				sb.append(";;");
                sb.append(szFieldValue.trim());				sb.append(";;");
                sb.append(szFieldRise.trim());					sb.append(";;");
                sb.append(szFieldRate.trim());				sb.append("\t");
            }

            // The whole batch goes to the script in one call, and zero records send an empty
            // string.
            m_pInterface.m_FormInterface.runScript("setDispacthData",sb.toString());
        } catch (Exception e) {
            e.printStackTrace();

            if(m_pInterface!=null && m_pInterface.m_FormInterface != null) {
                m_pInterface.m_FormInterface.runScript("setDispacthData","");
            }
        }
    }


    @Override
    public void onRecv(int nMode, Message msg) {
        switch (nMode) {
            case 1: {
                // 새로고침이 요청된 상태면 첫 요청의 응답은 버림
                if ( msg.arg2 == TRKEY_PIROTODS && m_bRefresh ) {
                    if ( m_bRequestTR ) {
                        m_bRequestTR = false;
                        return;
                    }
                }
                // Any reply that gets this far clears both flags, so a later key 1 reply is
                // dispatched normally.
                m_bRequestTR = m_bRefresh = false;
                msg.what = HANDLER_KEY_DISPATCH_TR;
                m_pHandler.sendMessage(msg);
            }
            break;

            case 4: {
                AxisEvents.evArgs req = (AxisEvents.evArgs)(msg.obj);

                if (req.m_obj[0].equals("requestTR")) {
                    String szType = (String)req.m_obj[1];

                    // Only the exact type "NOWAIT" sets the pending flag, and any other type
                    // clears it.
                    if ( szType.equals("NOWAIT")) {
                        MainActivity.getInfoHelper().getController().setPendingFlag(true);
                    }
                    else {
                        MainActivity.getInfoHelper().getController().setPendingFlag(false);
                    }
                    m_bRequestTR = true;
                    requestPIROTODS(TRKEY_PIROTODS);
                }
                else if ( req.m_obj[0].equals("refresh")) {
                    m_bRefresh = true;
                    // A refresh always clears the pending flag, whatever an earlier request set.
                    MainActivity.getInfoHelper().getController().setPendingFlag(false);
                    requestPIROTODS(TRKEY_REFRESH_PIROTODS);
                }
            }
            break;

            case 5: {
                m_pInterface = null;
                MainActivity.getInfoHelper().getController().setPendingFlag(false);
            }
            break;
        }
    }
    public void requestPIROTODS(int trKey) {
        StringBuffer sb = new StringBuffer();
        // The request body is the two characters "00", sent with page 0.
        sb.append("00");

        requestTR(trKey, TR_PIROTODS, sb.toString().getBytes(), 0);
    }

    public void requestTR(int trKey, String trCode, byte[] szBuffer, int nPage) {
        Message msg = new Message();
        msg.what = 134;

        AxisEvents.evArgs req = new AxisEvents.evArgs();
        req.m_countObj = 6;
        // Slot 0 stays null, and slots 1 to 5 hold the key, the code, the body, its byte length
        // and the page.
        req.m_obj = new Object[req.m_countObj];

        req.m_obj[1] = trKey;
        req.m_obj[2] = trCode;
        req.m_obj[3] = szBuffer;
        req.m_obj[4] = szBuffer.length;
        req.m_obj[5] = nPage;

        msg.obj = req;
        m_pInterface.m_FormInterface.OnMessage(msg);
    }
}
