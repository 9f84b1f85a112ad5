/*
 * Gathers values from form script calls and sends one voucher request once item code, method and
 * type are all set, then opens a web page from the reply. Each getProductCode, getItemCode,
 * getMethod or getGubn call in mode 4 stores its value, then checks whether the request can go
 * out. The reply arrives as mode 1 and is parsed directly on the calling thread. A result of "0"
 * loads a URL built from the returned number, then either shows a popup or hands off the URL load,
 * depending on whether a product code was supplied. Any other result passes the server's cause
 * text to the controller.
 */
package axis.custom;

import android.content.Context;
import android.os.Message;

import app.core.common.lib.anytime.AnyTimeBridge;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import java.io.UnsupportedEncodingException;

import kr.co.cyvero.stockpoint.main.MainActivity;

public class BuyVoucher implements piAxisFormListener {
    private static final String TR_PIBOGJNO				= "PIBOGJNO";

    private static final byte TRKEY_PIBOGJNO			= 1;

    /**
     * Filled from the reply. With no product code, it is also the first part of the opened URL.
     */
    private String m_strVoucherBillingJuno = "";
    /**
     * The trimmed item code of the last request, or "" when none was given. It is passed on to the
     * popup or the URL handler.
     */
    private String m_strVoucherBillingCode = "";
    private String m_strProductCode = "";
    private String m_strItemCode = "";
    private String m_strUUID = "";

    private String m_strMethod = "";
    private String m_strGubn = "";

    private AxisFormInterface m_Interface = null;

    public BuyVoucher(Context context, AxisFormInterface formInterface) {
        m_Interface = formInterface;
        m_Interface.m_Listener = this;
        m_Interface.setListener("FMEVENT_LISTENER");
        m_Interface.setListener("STREAM_LISTENER");
        m_Interface.setListener("RUNMETHOD_LISTENER");
    }

    public static void clear() {

    }

    /**
     * Replies with any other key are ignored.
     */
    private void dispatchTR(byte[] szBuffer, int nLength, int nKey) {
        if ( nKey == TRKEY_PIBOGJNO ) {
            dispatchTR_PIBOGJNO(szBuffer, nLength);
        }
    }

    private void dispatchTR_PIBOGJNO(byte[] szBuffer, int nLength) {
        try {
            if ( szBuffer != null && szBuffer.length >= 1)
            {
                int nOffset = 0;
                String szResult = getSubbyteToString(szBuffer, nOffset, 1);
                nOffset += 1;
                m_strVoucherBillingJuno = getSubbyteToString(szBuffer, nOffset, 9);
                nOffset += 9;
                String szCause = getSubbyteToString(szBuffer, nOffset, 80);

                if ( szResult.trim().equals("0"))
                {
                    // A blank product code picks the two-argument overload, which receives the
                    // returned number as its second argument and builds its URL from it.
                    if ( !m_strProductCode.trim().isEmpty() ) {
                        onBuyingVoucher(m_strVoucherBillingCode, m_strProductCode, m_strVoucherBillingJuno);
                    }
                    else {
                        onBuyingVoucher(m_strVoucherBillingCode, m_strVoucherBillingJuno);
                    }
                }
                else
                {
                    // Blank causes are not sent, so a failed result with no text shows nothing.
                    if ( szCause != null && szCause.trim().length() > 0 ) {
                        MainActivity.getInfoHelper().getController().sendToHandler(szCause);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    private String getSubbyteToString(byte[] data, int start, int length) {
        // Returns null when the range runs past the data or length is below 1. The bytes are
        // decoded as MS949.
        if ( (data.length < (start + length)) || (length < 1) )
        {
            return null;
        }

        byte[] temp = new byte[length];
        for(int i = start; i < start + length; i++ ) {
            temp[i - start] = data[i];
        }

        try {
            String strResult = new String(temp, "MS949");
            return strResult;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Pads with spaces or truncates to exactly nLength characters: ("AB", 4) gives "AB  " and
     * ("ABCDE", 3) gives "ABC".
     */
    private String ConvertStringToNString(String strValue, int nLength) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < nLength; i++ ) {
            if (strValue.length() <= i ) {
                sb.append(' ');
            }
            else {
                sb.append(strValue.charAt(i));
            }
        }
        return sb.toString();
    }

    public void
    requestTR_PIBOGJNO() {
        StringBuffer sb = new StringBuffer();

        m_strVoucherBillingCode = "";
        m_strVoucherBillingJuno = "";

        // A given item code fills a 16-wide field. Without one, an 8-wide blank field is sent and
        // the stored code stays "".
        if ( m_strItemCode != null && m_strItemCode.trim().length() > 0) {
            sb.append(ObjectUtils.convertStringToNString(m_strItemCode.trim(), 16, true));
            m_strVoucherBillingCode = m_strItemCode.trim();
        }
        else {
            sb.append(ObjectUtils.convertStringToNString("", 8, true));
            m_strVoucherBillingCode = "";
        }
        // PIBOGJNO
        sb.append(ObjectUtils.convertStringToNString(m_strMethod, 1, true));
        sb.append(ObjectUtils.convertStringToNString(m_strGubn, 1, true));
        // The service info is fitted to 36 characters, and the same value ends the opened URL.
        m_strUUID = MainActivity.getInfoHelper().getController().getServiceInfo();
        sb.append(ObjectUtils.convertStringToNString(m_strUUID, 36, true));

        byte[] szBuffer = sb.toString().getBytes();

        requestTR(TRKEY_PIBOGJNO, TR_PIBOGJNO, szBuffer, 0);

        // Item code and method are reset after sending, so both must arrive again before another
        // request goes out. Type and product code are kept.
        m_strItemCode = "";
        m_strMethod = "";
    }


    public void
    requestTR(int trKey, String trCode, byte[] szBuffer, int nPage) {
        Message msg = new Message();
        msg.what = 134;

        AxisEvents.evArgs req = new AxisEvents.evArgs();
        req.m_countObj = 6;
        req.m_obj = new Object[req.m_countObj];

        req.m_obj[1] = trKey;
        req.m_obj[2] = trCode;
        req.m_obj[3] = szBuffer;
        req.m_obj[4] = szBuffer.length;
        req.m_obj[5] = nPage;

        msg.obj = req;
        m_Interface.m_FormInterface.OnMessage(msg);
    }

    /**
     * Builds a message with what set to 135, whose slots 0 to 2 hold the key, the script name and
     * its parameter, and hands it to the form.
     */
    public void
    runScriptMethod(int nReqKey, String strName, String strParam) {
        Message msg = new Message();
        msg.what = 135;

        AxisEvents.evArgs req = new AxisEvents.evArgs();
        req.m_countObj = 3;
        req.m_obj = new Object[req.m_countObj];

        req.m_obj[0] = nReqKey;
        req.m_obj[1] = strName;
        req.m_obj[2] = strParam;

        msg.obj = req;
        m_Interface.m_FormInterface.OnMessage(msg);
    }

    /**
     * Used when no product code exists. It ends by showing a popup for the bill code, which may be
     * "".
     */
    private void
    onBuyingVoucher(String strVoucherBillCode, String strProductCode) {

        // The URL reads "<code>_<user>_<uuid>". AnyTimeBridge.useSecondary chooses the web helper over
        // navigation.
        String strOpenUrl = String.format("%s_%s_%s",strProductCode.trim(), axLogin.sharedService().m_user,
                MainActivity.getInfoHelper().getController().getServiceInfo());

        if(AnyTimeBridge.useSecondary) {
            MainActivity.getInfoHelper().getController().getControlHandler().loadUrl(strOpenUrl);
        }else {
            MainActivity.getInfoHelper().getController().getNavigationModel().openUrl(strOpenUrl);
        }
        MainActivity.getInfoHelper().getController().showPopup(strVoucherBillCode);
    }

    /**
     * Sets this form on the controller before loading the URL built from the returned number. It
     * then passes the bill code and product code to handleUrlLoad instead of showing a popup.
     */
    private void
    onBuyingVoucher(String strVoucherBillCode, String strProductCode, String strVoucherJuno) {
        String strOpenUrl = String.format("%s_%s_%s",strVoucherJuno.trim(), axLogin.sharedService().m_user, MainActivity.getInfoHelper().getController().getServiceInfo());
        MainActivity.getInfoHelper().getController().setAxisForm(m_Interface);

        if(AnyTimeBridge.useSecondary) {
            MainActivity.getInfoHelper().getController().getControlHandler().loadUrl(strOpenUrl);
        }else {
            MainActivity.getInfoHelper().getController().getNavigationModel().openUrl(strOpenUrl);
        }
        MainActivity.getInfoHelper().getController().handleUrlLoad(strVoucherBillCode, strProductCode);
    }

    private void
    onRecvRUNMETHOD(Message msg) {

        AxisEvents.evArgs req = (AxisEvents.evArgs)(msg.obj);

        if ( req.m_obj[0].equals("getProductCode")) {
            m_strProductCode = ((String)req.m_obj[1]).trim();
        }
        else if ( req.m_obj[0].equals("getItemCode")) {
            m_strItemCode = ((String)req.m_obj[1]);
        }
        else if ( req.m_obj[0].equals("getMethod")) {
            m_strMethod = ((String)req.m_obj[1]);
        }
        else if ( req.m_obj[0].equals("getGubn")) {
            m_strGubn = ((String)req.m_obj[1]);
        }

        // The request fires on whichever call completes the three values, and the product code is
        // not required.
        if ( !m_strItemCode.equals("")
                && !m_strMethod.equals("")
                && !m_strGubn.equals("") ) {
            requestTR_PIBOGJNO();
        }
    }

    private void
    onRecvSTREAM(byte[] szBuffer, int nLength, int nKey) {
        dispatchTR(szBuffer, nLength, nKey);
    }


    @Override
    public void onRecv(int what, Message msg) {
        // Only modes 1 and 4 are handled, and other modes do nothing.
        switch (what) {
            case 1: {
                // The reply is parsed at once on the calling thread, with arg1 as the length and
                // arg2 as the key.
                onRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2);
            }
            break;

            case 4: {
                onRecvRUNMETHOD(msg);
            }
            break;
        }
    }


}
