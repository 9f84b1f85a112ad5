/*
 * Fills a notice grid from a fixed-width server reply, and requests that list from the server. A
 * mode 4 call named "requestTR" builds a payload from the grid header and posts it to the form.
 * The reply comes back as mode 1, goes through a Handler and is parsed into grid rows. The grid is
 * then refreshed and the form script setInfoNews runs. Mode 5 clears the grid and drops every
 * reference, so no other mode can be served after it.
 */
package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.header.gridHIn;
import axis.custom.header.gridHOut;
import axis.form.objects.axGrid;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;

public class AxRollingNoticeList implements piAxisFormListener {
    private AxisFormInterface m_pInterface = null;
    private axGrid m_gxList = null;
    private String m_strPage = null;

    private static final int TRKEY_NOTICE 						= 1;
    private static final int HANDLER_KEY_DISPATCH_NOTICE_TR		= 1;
    private static final String TR_NOTICE						= "PIRTGLST";
    private static final String GRID_LIST						= "grList";

    private gridHIn m_pGridHIn = null;
    private gridHOut m_pGridHOut = null;

    /**
     * Bound to the looper of the thread that constructs this object, so parsing and grid writes
     * run there, not on the thread that calls onRecv. arg1 carries the length and arg2 the key.
     */
    private Handler m_pHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_KEY_DISPATCH_NOTICE_TR) {
                dispatchNoticeTR((byte[]) msg.obj, msg.arg1, msg.arg2);
                if (m_gxList != null) {
                    m_gxList.refresh();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, and that default
            // does nothing.
            return false;
        }
    });

    public AxRollingNoticeList(Context context, AxisFormInterface pInterface) {
        m_pInterface = pInterface;
        m_pInterface.m_Listener = this;
        m_pInterface.setListener("FMEVENT_LISTENER");
        m_pInterface.setListener("STREAM_LISTENER");
        m_pInterface.setListener("RUNMETHOD_LISTENER");

        // Must follow the listener setup, because it reads the grid and form through the same
        // interface.
        initialize();
    }

    /**
     * nEnd is an end index, not a count: the copy covers szSrc[nStart, nEnd). For example,
     * (buf, 4, 10) returns 6 bytes. An end past szSrc.length throws, and an end below nStart throws
     * on the negative array size.
     */
    private byte[] AllocMemCopy(byte[] szSrc, int nStart, int nEnd) {
        int nOffset = 0;
        byte[] buf = new byte[nEnd - nStart];

        for (int i = nStart; i < nEnd; i++) {
            buf[nOffset++] = szSrc[i];
        }
        return (buf);
    }

    private void
    dispatchNoticeTR(byte[] szBuffer, int nLength, int nKey) {
        int nOffset = 0; // 패킷 오프셋
        // When true, new rows are appended after the grid's valid rows instead of overwriting from
        // row 0.
        boolean bScrollDown = !ObjectUtils.isEmpty(m_strPage);
        try {
            nOffset = 0;

            // The first gridHOut.LENGTH bytes are the reply header, and the rest, copied on the
            // next line, is the record body. A reply of exactly header length leaves an empty
            // body, which is handled below.
            m_pGridHOut = new gridHOut(AllocMemCopy(szBuffer, nOffset, gridHOut.LENGTH));
            szBuffer = AllocMemCopy(szBuffer, gridHOut.LENGTH, szBuffer.length);

            if ( szBuffer == null || szBuffer.length < 1)
            {
                m_pInterface.m_FormInterface.runScript("setInfoNews", "");
                return;
            }

            int nRecords = 0;

            // The body starts with a four-character record count, and a blank count means no rows.
            // A body under four bytes makes this call return null, so trim throws and the catch
            // block handles it.
            if ( getSubByteToString(szBuffer, 0, 4).trim().isEmpty() ) {
                m_pInterface.m_FormInterface.runScript("setInfoNews", "");
                return ;
            }
            else {
                // A non-numeric count throws NumberFormatException, which also ends in the catch
                // block.
                nRecords = Integer.parseInt(getSubByteToString(szBuffer, 0, 4).trim());
            }

            nOffset = 4;

            int	nStartRow = 0, nEndRow = 0;

            if ( bScrollDown )
            {
                nStartRow = m_gxList.getValidRowCount();
            }
            else {
                nStartRow = 0;
            }

            // Rows are written from nStartRow: row 0 for a first page, after the existing rows
            // when scrolling down. The loop runs nRecords times whatever nStartRow is.
            nEndRow = nStartRow;

            // Each record is 285 bytes: fields of 1, 8, 6, 150 and 120 bytes, written to columns
            // 0, 2, 3, 1 and 4. With two records, row data runs from offset 4 to 574.
            for(int i = nStartRow; i < nStartRow + nRecords ; i++ ) {
                m_gxList.setItemData(getSubByteToString(szBuffer, nOffset, 1), nEndRow, 0, false);
                nOffset++;
                m_gxList.setItemData(getSubByteToString(szBuffer, nOffset, 8), nEndRow, 2, false);
                nOffset +=8;
                m_gxList.setItemData(getSubByteToString(szBuffer, nOffset, 6), nEndRow, 3, false);

                nOffset +=6;
                // The two long text fields are trimmed, while the three short ones are stored as
                // read.
                m_gxList.setItemData(getSubByteToString(szBuffer, nOffset, 150).trim(), nEndRow, 1, false);
                nOffset +=150;
                m_gxList.setItemData(getSubByteToString(szBuffer, nOffset, 120).trim(), nEndRow, 4, false);

                nOffset +=120;
                nEndRow++;
            }
            // setInfoNews runs with an empty argument on every path: success, empty body and
            // failure.
            m_pInterface.m_FormInterface.runScript("setInfoNews", "");

        } catch (Exception e) {
            if(m_pInterface!=null && m_pInterface.m_FormInterface != null) {
                m_pInterface.m_FormInterface.runScript("setInfoNews", "");
            }
            e.printStackTrace();
        }
    }


    private String getSubByteToString(byte[] data, int start, int length) {
        // Returns null instead of throwing when the range runs past the data or length is below 1.
        // The bytes are decoded as MS949.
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
     * When called from the constructor, gridHIn is always null here. Its key, page and save fields
     * start at "0".
     */
    private void initialize() {
        m_gxList = (axGrid)m_pInterface.m_FormInterface.getObject(GRID_LIST);
        if ( m_pGridHIn == null) {
            m_pGridHIn = new gridHIn();
        }

        if ( m_pGridHIn != null ) {
            m_pGridHIn.key = "0";
            m_pGridHIn.page = "0";
            m_pGridHIn.save = "0";
        }
    }

    private void
    requestTR() {
        // The payload is "0" followed by the header text with dir set to "2". getBytes uses the
        // default charset, so slot 4 holds the encoded byte count.
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("0");

        m_pGridHIn.dir = "2";

        strBuff.append(m_pGridHIn.getGridHi());
        byte[] szBuffer = strBuff.toString().getBytes();

        Message msg = new Message();
        msg.what = 134;

        AxisEvents.evArgs req = new AxisEvents.evArgs();
        req.m_countObj = 6;
        req.m_obj = new Object[req.m_countObj];

        // Slot 0 is left null, and slots 1 to 5 hold the key, the code, the payload, its length
        // and page 0.
        req.m_obj[1] = TRKEY_NOTICE;
        req.m_obj[2] = TR_NOTICE;
        req.m_obj[3] = szBuffer;
        req.m_obj[4] = szBuffer.length;
        req.m_obj[5] = 0;

        msg.obj = req;
        m_pInterface.m_FormInterface.OnMessage(msg);
    }

    @Override
    public void onRecv(int nMode, Message msg) {
        switch (nMode) {
            case 1: {
                msg.what = HANDLER_KEY_DISPATCH_NOTICE_TR;
                // The incoming message is reused: what is overwritten so the handler recognises
                // it, while obj, arg1 and arg2 keep the reply data.
                m_pHandler.sendMessage(msg);
            }
            break;

            case 4: {
                AxisEvents.evArgs req = (AxisEvents.evArgs)(msg.obj);

                // Requests are ignored once mode 5 has nulled the grid header.
                if ( req.m_obj[0].equals("requestTR") && m_pGridHIn != null ) {
                    requestTR();
                }
            }
            break;

            case 5: {
                //컨트롤종료
                m_gxList.clear();
                m_gxList = null;
                m_pGridHIn = null;
                m_pGridHOut = null;
                m_pHandler = null;
                m_pInterface = null;
                m_strPage = null;
            }
            break;
        }
    }
}
