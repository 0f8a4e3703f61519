/*
 * Bar chart for values above and below zero, plus inherited line series. Each StickData spans from
 * its high to its low, and zero is always inside the range. A bar whose high is positive is red;
 * any other bar uses stickFillColor, optionally outlined in stickBorderColor.
 */
package com.taldevan.jctx.mobile_core.ctrl.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.taldevan.jctx.mobile_core.ctrl.charts.entity.StickData;

import java.util.ArrayList;
import java.util.List;

/**
 * 正负柱状图(MACD红绿柱)加折线: 零轴以上为红色, 以下为stickFillColor
 */
public class MinusStickChart extends GridChart {
    private static final int PLUS_COLOR = 0xFFFF0000;
    private int stickFillColor = 0xFF00FF00;
    /** 柱子边框颜色, 透明则不画 */
    private int stickBorderColor = 0;
    private List<StickData> stickData = new ArrayList<StickData>();

    public MinusStickChart(Context context) {
        super(context);
    }

    public MinusStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int dataSize() {
        return stickData.size();
    }

    @Override
    protected void calcRange() {
        super.calcRange();
        // Forces the zero level into the range, even when every bar is on one side of it.
        include(0);
        for (int i = first(); i < last(); i++) {
            include(stickData.get(i).getHigh());
            include(stickData.get(i).getLow());
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Bars are half a slot wide.
        float half = step() * 0.25f;
        for (int i = first(); i < last(); i++) {
            StickData stick = stickData.get(i);
            float x = xAt(i);
            float top = yAt(stick.getHigh());
            // At least 1 pixel tall, so a bar with high equal to low stays visible.
            float bottom = Math.max(yAt(stick.getLow()), top + 1);
            // A high of exactly 0 does not count as positive, so that bar takes the fill color.
            paint.setColor(stick.getHigh() > 0 ? PLUS_COLOR : stickFillColor);
            canvas.drawRect(x - half, top, x + half, bottom, paint);
            // The unsigned shift reads the alpha byte, e.g. 0xFF000000 gives 255 rather than a
            // negative number; the default 0 is fully transparent, so no outline is drawn.
            if ((stickBorderColor >>> 24) != 0) {
                // STROKE is used only for the outline and set back to FILL before the next bar's
                // body.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(stickBorderColor);
                canvas.drawRect(x - half, top, x + half, bottom, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }

    public void setStickData(List<StickData> stickData) {
        this.stickData = stickData;
    }

    public void setMaxSticksNum(int maxSticksNum) {
        this.maxNum = maxSticksNum;
    }

    public void setStickFillColor(int stickFillColor) {
        this.stickFillColor = stickFillColor;
    }

    public void setStickBorderColor(int stickBorderColor) {
        this.stickBorderColor = stickBorderColor;
    }
}
