/*
 * Candlestick chart over ohlcData, with moving-average lines taken from the inherited lineData.
 * The range covers the visible highs and lows as well as the line values. drawData draws each
 * bar's wick and body before the lines are drawn over them, coloring a bar red when close is at
 * least open and green otherwise.
 */
package com.taldevan.jctx.mobile_core.ctrl.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.taldevan.jctx.mobile_core.ctrl.charts.entity.OHLCData;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图加均线: 收盘不低于开盘为红色, 否则为绿色
 */
public class MACandleStickChart extends GridChart {
    private static final int UP_COLOR = 0xFFFF0000;
    private static final int DOWN_COLOR = 0xFF00FF00;
    private List<OHLCData> ohlcData = new ArrayList<OHLCData>();

    public MACandleStickChart(Context context) {
        super(context);
    }

    public MACandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int dataSize() {
        return ohlcData.size();
    }

    @Override
    protected String labelAt(int index) {
        return index >= 0 && index < ohlcData.size() ? ohlcData.get(index).getDate() : null;
    }

    @Override
    protected void calcRange() {
        super.calcRange();
        // Highs and lows are added to the range already taken from the line series, so wicks and
        // averages both fit.
        for (int i = first(); i < last(); i++) {
            include(ohlcData.get(i).getHigh());
            include(ohlcData.get(i).getLow());
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        // The body spans 70% of a slot, leaving a gap between neighboring candles.
        float half = step() * 0.35f;
        for (int i = first(); i < last(); i++) {
            OHLCData bar = ohlcData.get(i);
            float x = xAt(i);
            float open = yAt(bar.getOpen());
            float close = yAt(bar.getClose());
            paint.setColor(bar.getClose() >= bar.getOpen() ? UP_COLOR : DOWN_COLOR);
            canvas.drawLine(x, yAt(bar.getHigh()), x, yAt(bar.getLow()), paint);
            // Larger values have smaller y, so min(open, close) is the body top. The bottom is at
            // least top + 1, so a bar with open equal to close still shows a 1-pixel body.
            canvas.drawRect(x - half, Math.min(open, close), x + half, Math.max(Math.max(open, close), Math.min(open, close) + 1), paint);
        }
    }

    public void setOHLCData(List<OHLCData> ohlcData) {
        // Kept as given; call invalidate afterwards to redraw.
        this.ohlcData = ohlcData;
    }

    public void setMaxSticksNum(int maxSticksNum) {
        this.maxNum = maxSticksNum;
    }
}
