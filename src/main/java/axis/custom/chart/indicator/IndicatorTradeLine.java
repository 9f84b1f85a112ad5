/*
 * Draws a trade-signal overlay on a candle chart: support and resistance lines, a two-part
 * stop-loss band, buy and sell icons, a profit-rate box, and price labels on the right axis.
 * CalculateMaxMin sets m_nMin and m_nMax from the visible candles. DrawTick and DrawGraph then map
 * every price to a y position with bottom - (price - min) * (height - legend) / (max - min), so
 * the range must be computed before drawing. Signal values come from strings in m_ChartSignalData,
 * and a value of 0 or an empty string means that element is skipped. The Paint objects come from
 * the caller and are shared, so the size and stroke changes made here stay on them.
 */
package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.Util;
import axis.custom.chart.data.ChartTradeSignalInfo;

import kr.co.cyvero.stockpoint.main.MainActivity;

public class IndicatorTradeLine extends IndicatorBase
{
    private static final int INFO_FONT_SIZE = 17;
    /**
     * Icon size is converted from base units by the shared layout; both icons are scaled to this
     * width and height, but the sell icon's height may be cut to fit.
     */
    private int PRICE_ICON_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(18.f);    // 가격 아이콘 넓이
    private int PRICE_ICON_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(23.f);    // 가격 아이콘 높이

    /**
     * Pixel gap between the region's right edge and the x where axis labels start.
     */
    private int     iBoundary  = 3; // 축과의 경계간격

    public Paint    m_paintText;
    /**
     * Upper bound for the buy-point label size; setFontSize replaces it.
     */
    private int     m_nFontSize = 13;


    public Paint    m_ptLineStopLoss;
    public Paint    m_ptDottedLineStopLoss;
    public Paint    m_ptLineTopBand;
    public Paint    m_ptLineBottomBand;

    public Paint    m_paintRateText;
    public Paint    m_ptLineTick = null;
    public Paint    m_ptRateRect = null;
    
    public Paint  	m_ptPointText;
	public Paint	m_ptLossText;

    private Context m_Context;

    /**
     * The paints are stored as references, so the later setTextSize and setStrokeWidth calls also
     * change the caller's Paint objects.
     */
    public IndicatorTradeLine(Region pRegion, Paint pStopLoss, Paint pDottedLineStopLoss, Paint pTopBand, Paint pBottomBand, Paint pRateText,Paint ptRateRect, Paint ptLineTick, Paint ptPointText, Paint ptLossText, Context context)
    {
        super(pRegion);

        m_Context = context;

        m_ptLineStopLoss = pStopLoss;
        m_ptDottedLineStopLoss = pDottedLineStopLoss;
        m_ptLineTopBand = pTopBand;
        m_ptLineBottomBand = pBottomBand;
        m_paintRateText = pRateText;
        m_ptLineTick = ptLineTick;
        m_ptRateRect = ptRateRect;
        m_ptPointText = ptPointText;
        m_ptLossText = ptLossText;
    }


    /**
     * Nothing is precomputed here; the range comes from CalculateMaxMin and positions are computed
     * while drawing.
     */
    @Override
    public void Calculate() { }


    @Override
    public void CalculateMaxMin()
    {
        // Scans the half-open range [start, end) of base indexes and skips null slots; low and
        // high, not close, set the bounds.
        int nESize = m_pRegion.GetBaseEIndex();
        int nSSize = m_pRegion.GetBaseSIndex();

        // Start values so that the first non-null candle replaces both bounds.
        m_nMin = 99999999;
        m_nMax = 0;

        for(int i= nSSize; i<nESize; i++)
        {
            if(m_pCandleData[i] == null) continue;
            m_nMin = Math.min(m_pCandleData[i].m_nLow, m_nMin);
            m_nMax = Math.max(m_pCandleData[i].m_nHigh, m_nMax);
        }
    }
    

    /**
     * Draws four grid lines with price labels, the support and resistance labels when signal data
     * exists, and a colored box holding the current price and percent change at the price's y.
     */
    @Override
    public void DrawTick(Canvas canvas)
    {
        Rect rtRegion = m_pRegion.GetRectRegion();
        
        int nYTopSep = rtRegion.top;
        nYTopSep += AxisLayout.sharedLayout().convertToHeight( 50.f );
        
        int nYBotSep = rtRegion.top;
        nYBotSep -= AxisLayout.sharedLayout().convertToHeight( 160.f );

        double   fStep  =  0;
        int     nCheck = 0;

        int nESize = m_pRegion.GetBaseEIndex();

        // nESize - 1 must be a valid index; if there are no candles or the last visible slot is
        // null, nothing is drawn.
        if(m_pCandleData == null || m_pCandleData[nESize-1] == null)
            return;

        // When the visible range ends at the newest candle, the live price and sign replace that
        // candle's close and sign below, while the percent change is still taken from the candles.
        if(nESize == m_pCandleData.length) nCheck = 1;
       
        float fClose = m_pCandleData[nESize-1].m_nClose; //현재가.
        float diff = 0.f;
        
        // Sign codes follow the switch below: 1 is close above open (red), 3 is equal (black), 5
        // is below (blue); m_nSign may also bring 2 or 4.
        int nSign = 0;
        if(m_pCandleData[nESize-1].m_nClose > m_pCandleData[nESize-1].m_nOpen) {nSign = 1;}
        else if(m_pCandleData[nESize-1].m_nClose == m_pCandleData[nESize-1].m_nOpen) {nSign = 3; }
        else {nSign = 5;}

        // Percent change against the previous candle. For example, close 10500 and previous close
        // 10000 give 5.00. With only one candle or a null previous slot, m_fDiffPer is used instead.
        if( (nESize-2) >= 0.f && m_pCandleData[nESize-2] != null ) // 차트의 이전 데이터가 존재함.
        {
           float fPrevClose = m_pCandleData[nESize-2].m_nClose; //전일.

            diff = (fClose - fPrevClose)/fPrevClose * 100.f ;
        } else {
        	diff = m_fDiffPer;
        }
        
        if(nCheck == 1) // 최신 데이터의 현재가 출력시
        {
            fClose = m_fCurrPrice;
            nSign = m_nSign;
        }

        // The grid step starts as a quarter of the visible range, e.g. max 12000 and min 10000
        // give 500.
        double 	nPriceTmp = m_nMax; 			// 4호가 구하기
        nPriceTmp -= m_nMin;
        fStep = nPriceTmp;
        fStep /= 4;
        double fMin = m_nMin;
        double 	fPRC = 0.f;
		
		// Price unit is picked from the lowest visible price, e.g. min 10000 falls in the
		// 10000–50000 band and gives 50.
		if( fMin < 5000.f ) fPRC = 5.f;			// 호가 단위
		else if( fMin < 10000.f ) fPRC = 10.f;
		else if( fMin < 50000.f ) fPRC = 50.f;
		else if( fMin < 100000.f ) fPRC = 100.f;
		else if( fMin < 500000.f ) fPRC = 500.f;
		else fPRC = 1000.f;

		// Rounds the step to the nearest multiple of the unit and keeps it at least one unit: step
		// 530 with unit 50 gives 555 / 50 = 11, so 550; step 510 gives 535 / 50 = 10, so 500.
		if(fStep < fPRC)
			fStep = fPRC;
		else if(fStep > fPRC)
		{
			fStep+=fPRC/2;
			int nRnd = (int)(fStep/fPRC);
			fStep = nRnd*fPRC;
		}

        // 호가 단위로 반올림한 시작 가격
        int nTr = (int)(fMin+fPRC/2);
        // With min 10020 and unit 50: 10045 / 50 truncates to 200, so the base is 10000.
        int nMin = (int)(nTr/fPRC);
        nMin *= fPRC;
        
        // Keeps each grid label's baseline y so that getTradeTickYpos can move signal labels off
        // them.
        int[] 	nRange = new int[4];
        int    	nFSize = (int) fStep;
        Paint 	pt = null;

        // A new translucent grey paint is made on each call for the grid lines only.
        pt = new Paint();
        pt.setAntiAlias(true);
        pt.setColor(0x608F8F8F);
        
        String  stLine	  = "";
        float lngWY = 0.f; // 선의 y 좌표
        
        for (int i = 0; i < 4; i++ ) // 5단차트 호가 라인 4개
        {
            // Lines sit at base + step * (i + 1); base 10000 and step 500 give 10500, 11000,
            // 11500, 12000. Lines are not clipped to the region here.
            int nLine = nFSize*(i+1) + nMin;
            stLine = nLine+"";
            stLine = Util.FormatCommaDot(stLine);

            // The lowest price maps to rtRegion.bottom and the highest to bottom minus (height -
            // legend height), leaving the legend strip free at the top.
            lngWY = (int)(rtRegion.bottom - (( (nLine - m_nMin)*(rtRegion.height()-m_LegendHeight) ) / (m_nMax - m_nMin))); // 선의 y 좌표
            canvas.drawLine( rtRegion.left, lngWY, rtRegion.right, lngWY, pt);

            // Shifting the baseline 5 px down roughly centers the label text on its line.
            nRange[i]	= (int)lngWY+5;
            canvas.drawText(stLine, rtRegion.right+iBoundary, nRange[i], m_ptLineTick);
        }
        
        if(m_ChartSignalData != null)
        {
        	// Signal labels are drawn 2 units smaller than the grid labels, and this size stays on
        	// the shared paint.
        	float fTextSize = m_ptLineTick.getTextSize();
        	m_ptLossText.setTextSize(fTextSize-2.f);

			if ( m_ChartSignalData.strSupr != null && !m_ChartSignalData.strSupr.trim().equals("") ) {
				// strSupr must hold an integer string here, since Integer.parseInt throws on
				// anything else, while the y position uses the lenient parseFloat.
				int nPRC = Integer.parseInt(m_ChartSignalData.strSupr);

				String s1 = Util.FormatCommaDot(nPRC + "");
				float fLow = parseFloat(m_ChartSignalData.strSupr);
				double nY = rtRegion.bottom - (((fLow - m_nMin) * (rtRegion.height() - m_LegendHeight)) / (m_nMax - m_nMin)); // 선의 y 좌표
				// If the label falls within 15 px of a grid label, it is pushed 17 px past that
				// label.
				nY = getTradeTickYpos(nRange, (int) nY + 5);

				canvas.drawText(s1, rtRegion.right + iBoundary, (float) nY, m_ptLossText );
			}

			if ( m_ChartSignalData.strPrpr != null && !m_ChartSignalData.strPrpr.trim().equals("") ) {
	
				int nPRC = Integer.parseInt(m_ChartSignalData.strPrpr);
	
				String s1 = Util.FormatCommaDotInt(nPRC + "");
	
				float fLow = parseFloat(m_ChartSignalData.strPrpr);
	
				double nY = rtRegion.bottom - (((fLow - m_nMin) * (rtRegion.height() - m_LegendHeight)) / (m_nMax - m_nMin)); // 선의 y 좌표
				nY = getTradeTickYpos(nRange, (int) nY + 5);
	
				canvas.drawText(s1, rtRegion.right + iBoundary, (float) nY, m_ptLossText);
			}
        }

		// 가격 차트중 마지막 차트에 현재가 표시라인 추가
		float fTextSize = m_ptLineTick.getTextSize();
		// Color and size of the shared tick paint are saved here and restored at the end, because
		// the box and text below change both.
		int nColor= m_ptLineTick.getColor();
		m_ptLineTick.setTextSize(fTextSize+1.f);

		// Negative prices are shown by their magnitude.
		if( fClose < 0.f ) fClose *= -1;
		String s1 = (int)fClose+"";
		// The percent change gets two decimals, e.g. 5.0 becomes "5.00%".
		String s2 = String.format("%.02f", diff )+"%";

		double nY = rtRegion.bottom - (((fClose - m_nMin)*(rtRegion.height()-m_LegendHeight))/(m_nMax-m_nMin)); // 선의 y 좌표
		s1 = Util.FormatCommaDot(s1);

		// The box is as wide as the wider of the two strings. Android's ascent is negative and its
		// descent positive, so the absolute values are used for the box half-height.
		int nTextWidth = (int)Math.ceil(m_ptLineTick.measureText(s1));
		int nTr2 = (int)Math.ceil(m_ptLineTick.measureText(s2));
		nTextWidth = Math.max(nTextWidth, nTr2);
		nTr = (int)Math.ceil(m_ptLineTick.ascent());
		nTr2 = (int)Math.ceil(m_ptLineTick.descent());
		// Sign values not listed leave the saved tick color in place for the box.
		switch(nSign) {
		
			case 5:
			case 4:
				m_ptLineTick.setColor(0xFF0000FF);
				break;
				
			case 1:
			case 2:
				m_ptLineTick.setColor(0xFFFF0000);
				break;
				
			case 3:
				m_ptLineTick.setColor(0xFF000000);
				break;
		}

		// 종가 백그라운드 표시
		canvas.drawRect(rtRegion.right+3, (int)nY-(Math.abs(nTr2)+Math.abs(nTr)), rtRegion.right+3+nTextWidth+2, (int)nY+(Math.abs(nTr2)+Math.abs(nTr)), m_ptLineTick);
		// White text goes on the colored box. The price baseline is nY minus descent, which puts
		// it above the center line. The change baseline is nY minus a negative ascent, which puts
		// it below.
		m_ptLineTick.setColor(0xFFFFFFFF);

		// 종가
		canvas.drawText(s1, rtRegion.right+3, (int)nY-nTr2, m_ptLineTick);
		
		// 전일비
		canvas.drawText(s2, rtRegion.right+3, (int)nY-nTr, m_ptLineTick);

		// Restores the shared paint so later axis labels keep their normal look.
		m_ptLineTick.setColor(nColor);
		m_ptLineTick.setTextSize(fTextSize);
    }

    /**
     * Returns without drawing unless there are candles, signal data and a non-blank period. The
     * period must be 1 to 61 or exactly 361; a non-integer period makes Integer.parseInt throw.
     */
    @Override
    public void DrawGraph(Canvas canvas)
    {
		if(
				m_pCandleData == null ||
				m_pCandleData.length == 0 ||
				m_ChartSignalData == null ||
				m_ChartSignalData.strPeriod == null ||
				m_ChartSignalData.strPeriod.trim().isEmpty() )
			return;

		int nPeriod = Integer.parseInt(m_ChartSignalData.strPeriod);

		if( nPeriod != 361 && ( nPeriod < 1 || nPeriod > 61 ) )
			return;

		// Zero prices and empty strings mean "not drawn". When the real-time period is neither 1
		// nor 361, all of them stay empty, so nothing below draws.
		float fSupLine = 0.f;
		float fPrpLine = 0.f;
		String strCompRate = "";
		String strSellPointDate = "";
		String strSellPointTime = "";
		float fSellPointPrice = 0.f;
		float fSDPrice = 0.f; // 1차손절가
		float fHDPrice = 0.f; // 최종손절가
		String strBuyPointDate = "";
		String strBuyPointTime = "";
		float fBuyPointPrice = 0.f;

		// 실시간 주기가 1 또는 361 일 때만 신호 값을 읽어온다.
		if( m_nRealTimePeriod == 1 || m_nRealTimePeriod == 361 ) {
			// The signal fields are trimmed without a null check, so they must be non-null strings
			// whenever this block runs.
			if (!m_ChartSignalData.strSupr.trim().equals("")) {
				fSupLine = parseFloat(m_ChartSignalData.strSupr);
			}

			if (!m_ChartSignalData.strPrpr.trim().equals("")) {
				fPrpLine = parseFloat(m_ChartSignalData.strPrpr);
			}

			if (!m_ChartSignalData.strSdpr.trim().equals("")) {
				fSDPrice = parseFloat(m_ChartSignalData.strSdpr);
			}

			if (!m_ChartSignalData.strHdpr.trim().equals("")) {
				fHDPrice = parseFloat(m_ChartSignalData.strHdpr);
			}

			// The rate is kept only when it parses to 5 or more, and the sell point depends on it
			// below.
			if (!m_ChartSignalData.strCrat.trim().equals("") && parseFloat(m_ChartSignalData.strCrat) >= 5) {
				strCompRate = m_ChartSignalData.strCrat;
			}

			if (!m_ChartSignalData.strSprc.trim().equals("")) {
				fSellPointPrice = parseFloat(m_ChartSignalData.strSprc.trim());
			}

			if (!m_ChartSignalData.strSday.trim().equals("")) {
				strSellPointDate = m_ChartSignalData.strSday.trim();
			}

			if (!m_ChartSignalData.strStime.trim().equals("")) {
				strSellPointTime = m_ChartSignalData.strStime.trim();
			}

			if (!m_ChartSignalData.strAday.trim().equals("")) {
				strBuyPointDate = m_ChartSignalData.strAday.trim();
			}

			if (!m_ChartSignalData.strAtim.trim().equals("")) {
				strBuyPointTime = m_ChartSignalData.strAtim.trim();
			}

			if (!m_ChartSignalData.strAprc.trim().equals("")) {
				fBuyPointPrice = parseFloat(m_ChartSignalData.strAprc.trim());
			}
		}

		Rect rtRegion = m_pRegion.GetRectRegion();

		//1, 2차 손절가 구간 표시하기
		if(fSDPrice > 0 && fHDPrice > 0 && MainActivity.getInfoHelper().getController().getUserLevel() > 0){

			// marginal1: 1차 손절가, marginal2: 2차 손절가
			float marginal1 = fSDPrice;
			float marginal2 = fHDPrice;

			// y positions of the first and final stop prices, mapped with the same formula as the
			// candles.
			double nY1 = rtRegion.bottom - ((marginal1-m_nMin)*(rtRegion.height() - m_LegendHeight)/(m_nMax-m_nMin));
			double nY2 = rtRegion.bottom - ((marginal2-m_nMin)*(rtRegion.height() - m_LegendHeight)/(m_nMax-m_nMin));

			// The midpoint splits the band: the bottom-band paint fills from the final stop to the
			// midpoint, and the top-band paint fills from the midpoint to the first stop. The
			// values are clamped only at the region bottom, not at the top.
			double marginalSpecificY1 = (nY1 + nY2)/2;
			// 영역 하단을 넘지 않도록 제한
			nY2 = nY2 < rtRegion.bottom ? nY2 : rtRegion.bottom;
			marginalSpecificY1 = marginalSpecificY1 < rtRegion.bottom ? marginalSpecificY1 : rtRegion.bottom;
			nY1 = nY1 < rtRegion.bottom ? nY1 : rtRegion.bottom;

			canvas.drawRect(rtRegion.left, (int)nY2 , rtRegion.right, (int)marginalSpecificY1, m_ptLineBottomBand);
			canvas.drawRect(rtRegion.left, (int)marginalSpecificY1 , rtRegion.right, (int)nY1, m_ptLineTopBand);
		}

		// 지지선 표시하기
        if(fSupLine > 0 && MainActivity.getInfoHelper().getController().getUserLevel() > 0){
			// Stroke width is set on the shared paint before each draw.
			double nY1 = rtRegion.bottom - (((fSupLine - m_nMin) * (rtRegion.height() - m_LegendHeight)) / (m_nMax - m_nMin)); // 선의 y 좌표

			// 지지선 선굵기 설정하기
			m_ptLineStopLoss.setStrokeWidth(4);

			canvas.drawLine(rtRegion.left, (int)nY1, rtRegion.right, (int)nY1, m_ptLineStopLoss);
		}

		// Like the stop band and the support line, the resistance line is drawn only when the
		// controller's user level is above 0.
		if(fPrpLine > 0 && MainActivity.getInfoHelper().getController().getUserLevel() > 0){
			double nY1 = rtRegion.bottom - ((fPrpLine - m_nMin)*(rtRegion.height() - m_LegendHeight)/(m_nMax-m_nMin));

				m_ptDottedLineStopLoss.setStrokeWidth(4);
				canvas.drawLine(rtRegion.left, (int)nY1 , rtRegion.right, (int)nY1, m_ptDottedLineStopLoss);
		}

		// 매도포인트 수익율 표시하기
		if(strCompRate != null && !strCompRate.isEmpty()){
			// 수익률 표시 위치
			int nX1 = (int) (rtRegion.right - AxisLayout.sharedLayout().convertToWidth(50.f));
			// The rate box's y is measured from the canvas top, not from rtRegion.top.
			int nY1 = (int) AxisLayout.sharedLayout().convertToHeight(17.f);

			// The sell point is drawn only together with the rate box, while the buy point call
			// after this block runs whenever the price is positive.
			DrawProfitMarginRate(canvas, nX1, nY1, strCompRate);

			// 매도포인트 표시하기
			DrawSellPoint(canvas, rtRegion, fSellPointPrice, strSellPointDate, strSellPointTime, nPeriod);
		}
			// 매수포인트 표시하기
			DrawBuyPoint(canvas, rtRegion, fBuyPointPrice, strBuyPointDate, strBuyPointTime, nPeriod);

    }

    @Override
	public String GetIndicatorId()
    {
        return "60";
    }

    @Override
    public Paint GetPaint()
    {
        return m_paintText;
    }

    public void setFontSize(int n)
    {
        m_nFontSize = n;
    }

	/**
	 * Puts a down-arrow icon and a text label above the high of each visible candle whose date
	 * equals strDay. For periods 1 to 61 the candle's time must also cover the point's time. For
	 * period 361 the date match alone is enough.
	 */
	private void DrawBuyPoint(Canvas canvas, Rect rtRegion, float fPrice, String strDay, String strTime, int nPeriod){
		if(fPrice > 0){
			// A new manager is made on each call, and the image is loaded and scaled again for
			// each matching candle.
			AxisImageManager axisImageManager = new AxisImageManager();

			// 실선 범위 나타내는 라인이랑 이미지 중심축 두개 맞추기
			int nESize = m_pRegion.GetBaseEIndex();
			int nSSize = m_pRegion.GetBaseSIndex();

			int nRSize = nESize - nSSize;

			if(nRSize > 0){
				int nCount = 0;
				for(int i = nSSize; i < nESize; i++, nCount++)
				{
					// x center of the candle's slot: e.g. width 600 with 60 candles puts slot 10
					// at left + 100, plus half the candle body width.
					int nLeft = rtRegion.left + (rtRegion.width() * nCount) / nRSize + m_pRegion.getBongWidth() / 2;
                    if(m_pCandleData[i] == null || !m_pCandleData[i].m_strDate.equals(strDay))
                        continue;

					// The time check runs only when the candle has a time. With a null time and a
					// period from 1 to 61 neither branch runs, so nothing is drawn.
					if(m_pCandleData[i].m_strTime != null && (nPeriod >= 1 && nPeriod <= 61) ){
						// Both times must be six characters, and their first four characters are
						// parsed as integers. A candle at 0930 with period 5 covers point times
						// 0930 to 0934.
						if(m_pCandleData[i].m_strTime.length() != 6 || strTime.length() != 6){
							continue;
						}

						String strBaseTime = m_pCandleData[i].m_strTime.substring(0,4);
						String strPointTime = strTime.substring(0,4);

						int nBaseTime = Integer.parseInt(strBaseTime);
						int nPointTime = Integer.parseInt(strPointTime);

						if(nPointTime >= nBaseTime && nPointTime < (nBaseTime + nPeriod)){
							int    bodyWidth = Calculator.GetGridWidth(rtRegion, nRSize);

							double nY1 = rtRegion.bottom - ((m_pCandleData[i].m_nHigh - m_nMin)*(rtRegion.height() - m_LegendHeight)/(m_nMax-m_nMin));

							// The icon is lifted above the high by its height plus a quarter: a
							// height of 23 lifts it 28 px, and it is clamped at the region top.
							nY1 -= PRICE_ICON_HEIGHT + PRICE_ICON_HEIGHT / 4;
							if( nY1 < rtRegion.top ) {
								nY1 = rtRegion.top;
							}

							// 이미지 불러오기 및 사이즈 조절
							BitmapDrawable bitmapImage = (BitmapDrawable) axisImageManager.getImage(m_Context, "images/", "icon_arrow_dn.png");
							Bitmap arrowBitmap = Bitmap.createScaledBitmap(bitmapImage.getBitmap(), PRICE_ICON_WIDTH, PRICE_ICON_HEIGHT, true);

							canvas.drawBitmap(arrowBitmap, nLeft - PRICE_ICON_WIDTH/2, (int)nY1, null);

							// Label size is 1.5 times the icon width, capped at m_nFontSize. Width
							// 18 gives 27, which is capped to 13 and placed 6 px left of center;
							// uncapped sizes start 0.8 grid widths left.
							int nTextSize = (int) (arrowBitmap.getWidth()*1.5);
							int nTextPosition = 0;

							if(nTextSize > m_nFontSize){
								nTextSize = m_nFontSize;
								nTextPosition = nLeft - nTextSize/2;
							}else{
								nTextPosition = nLeft - (int)(bodyWidth*0.8);
							}

							m_ptPointText.setTextSize(nTextSize);
							// The label's baseline sits 3 px above the icon top.
							canvas.drawText("축", nTextPosition, (int)nY1 - 3, m_ptPointText);
						}

					}else if(nPeriod == 361){
						// Same drawing as the intraday branch, but with no time check, so every
						// visible candle on the matching date gets a marker.
						int    bodyWidth = Calculator.GetGridWidth(rtRegion, nRSize);

						double nY1 = rtRegion.bottom - ((m_pCandleData[i].m_nHigh - m_nMin)*(rtRegion.height() - m_LegendHeight)/(m_nMax-m_nMin));

						nY1 -= PRICE_ICON_HEIGHT + PRICE_ICON_HEIGHT / 4;
						if( nY1 < rtRegion.top ) {
							nY1 = rtRegion.top;
						}

						// 이미지 불러오기 및 사이즈 조절
						BitmapDrawable bitmapImage = (BitmapDrawable) axisImageManager.getImage(m_Context, "images/", "icon_arrow_dn.png");
						Bitmap arrowBitmap = Bitmap.createScaledBitmap(bitmapImage.getBitmap(), PRICE_ICON_WIDTH, PRICE_ICON_HEIGHT, true);

						canvas.drawBitmap(arrowBitmap, nLeft - PRICE_ICON_WIDTH/2, (int)nY1, null);

						int nTextSize = (int) (arrowBitmap.getWidth()*1.5);
						int nTextPosition = 0;

						if(nTextSize > m_nFontSize){
							nTextSize = m_nFontSize;
							nTextPosition = nLeft - nTextSize/2;
						}else{
							nTextPosition = nLeft - (int)(bodyWidth*0.8);
						}

						m_ptPointText.setTextSize(nTextSize);
						canvas.drawText("축", nTextPosition, (int)nY1 - 3, m_ptPointText);
					}
				}
			}
		}
	}

	/**
	 * Uses the same date and time matching as DrawBuyPoint, but draws an up-arrow below the
	 * candle's low, lowered by a sixth of the icon height, with no label.
	 */
	private void DrawSellPoint(Canvas canvas, Rect rtRegion, float fPrice, String strDay, String strTime, int nPeriod){
		if(fPrice > 0){
			AxisImageManager axisImageManager = new AxisImageManager();

			// 실선 범위 나타내는 라인이랑 이미지 중심축 두개 맞추기
			int nESize = m_pRegion.GetBaseEIndex();
			int nSSize = m_pRegion.GetBaseSIndex();

			int nRSize = nESize - nSSize;

			if(nRSize > 0){
				int nCount = 0;
				for(int i = nSSize; i < nESize; i++, nCount++)
				{
					int nLeft = rtRegion.left + (rtRegion.width() * nCount) / nRSize + m_pRegion.getBongWidth() / 2;
					if(m_pCandleData[i] == null || !m_pCandleData[i].m_strDate.equals(strDay))
						continue;

					if(m_pCandleData[i].m_strTime != null && (nPeriod >= 1 && nPeriod <= 61) ){
						if(m_pCandleData[i].m_strTime.length() != 6 || strTime.length() != 6){
							continue;
						}

						String strBaseTime = m_pCandleData[i].m_strTime.substring(0,4);
						String strPointTime = strTime.substring(0,4);

						int nBaseTime = Integer.parseInt(strBaseTime);
						int nPointTime = Integer.parseInt(strPointTime);

						if(nPointTime >= nBaseTime && nPointTime < (nBaseTime + nPeriod)){
							double nY1 = rtRegion.bottom - ((m_pCandleData[i].m_nLow - m_nMin)*(rtRegion.height() - m_LegendHeight)/(m_nMax-m_nMin));
							nY1 += PRICE_ICON_HEIGHT / 6;
							// The icon height is cut for this draw so the icon ends at the region
							// bottom; with no height left the icon is not drawn.
							int nIconHeight = PRICE_ICON_HEIGHT;
							if( nY1 + nIconHeight >= rtRegion.bottom ) {
								// E.g. bottom 500, icon top 490 and height 23 leave a 10 px tall
								// icon; a top at or below 500 leaves a height of 0 or less, and
								// nothing is drawn.
								nIconHeight = rtRegion.bottom - (int)nY1;
							}
							// 이미지 불러오기
							Bitmap sellIcon = ((BitmapDrawable) axisImageManager.getImage(m_Context, "images/", "icon_arrow_up.png")).getBitmap();
							if( nIconHeight > 0 )
								canvas.drawBitmap(Bitmap.createScaledBitmap(sellIcon, PRICE_ICON_WIDTH, nIconHeight, true), nLeft - PRICE_ICON_WIDTH/2, (int)nY1, null);
						}
					}else if(nPeriod == 361){
						// Period 361 has no time check; every visible candle on the matching date
						// gets an icon.
						double nY1 = rtRegion.bottom - ((m_pCandleData[i].m_nLow - m_nMin)*(rtRegion.height() - m_LegendHeight)/(m_nMax-m_nMin));
						nY1 += PRICE_ICON_HEIGHT / 6;
						int nIconHeight = PRICE_ICON_HEIGHT;
						if( nY1 + nIconHeight >= rtRegion.bottom ) {
							nIconHeight = rtRegion.bottom - (int)nY1;
						}
						// 이미지 불러오기
						Bitmap sellIcon = ((BitmapDrawable) axisImageManager.getImage(m_Context, "images/", "icon_arrow_up.png")).getBitmap();
						if( nIconHeight > 0 )
							canvas.drawBitmap(Bitmap.createScaledBitmap(sellIcon, PRICE_ICON_WIDTH, nIconHeight, true), nLeft - PRICE_ICON_WIDTH/2, (int)nY1, null);
					}
				}
			}
		}
	}

	/**
	 * The box is centered on nX with half the text width plus 10 px on each side. It spans nY +
	 * top to nY + bottom of the font metrics, where top is negative. The width is measured with
	 * m_ptLineTick while the text is drawn with m_paintRateText, 10 px in from the box's left
	 * edge.
	 */
	public void DrawProfitMarginRate(Canvas canvas, int nX, int nY, String strCompRate){
		Paint.FontMetrics metrics = m_ptLineTick.getFontMetrics();

		float nWidth = m_ptLineTick.measureText(strCompRate + "%")/2 + 10;

		Rect rc = new Rect((int)(nX-nWidth), (int)(nY+metrics.top), (int)(nX+nWidth), (int)(nY+metrics.bottom));

		canvas.drawRect(rc, m_ptRateRect);
		// 수익률 표시
		canvas.drawText(strCompRate + "%", rc.left+10, (float) nY, m_paintRateText);
	}

	/**
	 * "+" gives red, "-" gives blue, and anything else gives black; strSign must not be null.
	 */
	private int getSignColor(String strSign)
	{
		if(strSign.equals("+")) return 0xFFFF0000;
		if(strSign.equals("-")) return 0xFF0000FF;

		return 0xFF000000;
	}
	
	/**
	 * Only the first grid label within ±15 px moves nY, to 17 px past it on the same side. With a
	 * line at 200: 210 becomes 217, 195 becomes 183, and exactly 200 also becomes 183.
	 */
	private int getTradeTickYpos(int[] nRange, int nY)
	{
		if(nRange != null && nRange.length > 0)
		{
			for(int i: nRange)
			{
				// 가이드 라인에 겹치는것 처리
				if(nY >= i-15 && nY <= i+15)
				{
					if(nY > i){nY = i+17;}
					else{nY = i-17;}
						
					break;
				}
			}
		}
	
		return nY;
	}

	/**
	 * Returns 0 for null, blank or unparseable input, so callers cannot tell a real 0 from a
	 * missing value; both suppress drawing.
	 */
	private float parseFloat(String input){

		if(input == null || input.trim().isEmpty())
			return 0;

		float result = 0;
		try {
			result = Float.parseFloat(input.trim());
		}catch (NumberFormatException e){
			result = 0;
		}

		return result;
	}

}
