/*
 * Base chart view that splits the width into equal slots, one per data point, and draws in order:
 * the grid with axis titles, the subclass's own data from drawData, the line series in lineData,
 * and a touch crosshair. Subclasses plug in through dataSize, slots, labelAt, drawData and
 * calcRange. first() and last() turn startIndex and slots() into the visible index range that the
 * drawing steps share. Each onDraw recomputes minValue and maxValue before drawing, and yAt maps
 * values through them. Touches set touchX and touchY, trigger a redraw, copy the X position to a
 * bound chart and are reported to the ChartListener.
 */
package com.taldevan.jctx.mobile_core.ctrl.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taldevan.jctx.mobile_core.ctrl.charts.entity.LineSeries;
import com.taldevan.jctx.mobile_core.ctrl.charts.listener.ChartListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 网格图表基类: 边框, 坐标轴, 经纬线, 轴标题, 折线和触摸十字光标.
 * 数据点从左到右排列, 每个点占一格(slots()格铺满宽度); startIndex为负时显示最新的数据.
 */
public class GridChart extends View {
    /** 触摸位置变化, 触摸结束时位置为0 */
    public static final int EVENT_TOUCH = 2;
    /** 触摸结束 */
    public static final int EVENT_TOUCH_END = 3;

    private int axisXColor = 0xFFFFFFFF;
    private int axisYColor = 0xFFFFFFFF;
    private int latitudeColor = 0xFF888888;
    private int longitudeColor = 0xFF888888;
    private int borderColor = 0xFFFFFFFF;
    private int latitudeFontColor = 0xFF888888;
    private int longitudeFontColor = 0xFF888888;
    private int latitudeFontSize = 12;
    private int longitudeFontSize = 12;
    /**
     * Number of inner horizontal lines. The plot height is split into latitudeNum + 1 rows, and a
     * Y title is drawn at each of the latitudeNum + 2 levels, edges included.
     */
    private int latitudeNum = 4;
    /**
     * Number of inner vertical lines. The width is split into longitudeNum + 1 columns, with an X
     * label at each of the longitudeNum + 2 column edges.
     */
    private int longitudeNum = 1;
    private float axisMarginLeft = 42;
    private float axisMarginRight = 1;
    private float axisMarginTop = 1;
    private float axisMarginBottom = 1;
    private boolean displayAxisXTitle = true;
    private boolean displayAxisYTitle = true;
    private boolean displayLatitude = true;
    private boolean displayLongitude = true;
    private boolean displayCrossXOnTouch = true;
    private boolean displayCrossYOnTouch = true;
    private boolean enableCrossOnTouch = true;
    /**
     * 0 means no touch is active; drawCross skips anything at or left of 0.
     */
    private float touchX;
    private float touchY;
    private ChartListener chartListener;
    /**
     * Receives only this chart's touch X. Its touchY is forced to 0, so it shows the vertical line
     * alone.
     */
    private GridChart boundChart;

    /** 起始数据下标, 负数表示显示最新的数据 */
    protected int startIndex = -1;
    /** 最多显示的数据点数 */
    protected int maxNum = 50;
    /** 数值的小数位数 */
    protected int decimalNum = 2;
    /**
     * Each series is drawn over the visible window. A series whose values list is null is skipped
     * both here and in calcRange.
     */
    protected List<LineSeries> lineData = new ArrayList<LineSeries>();
    /** 当前显示范围, onDraw时由calcRange计算 */
    protected double maxValue;
    protected double minValue;
    /**
     * Shared by every drawing step, so each step sets its own color, style and width. Steps that
     * change style, width or path effect put them back to FILL and width 1 for the next step.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridChart(Context context) {
        super(context);
    }

    public GridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 数据点总数 */
    protected int dataSize() {
        // With 0 points, first() clamps to 0 and last() is 0, so no data loops run.
        return 0;
    }

    /** 宽度被分成的格数 */
    protected int slots() {
        return Math.max(1, maxNum);
    }

    /** X轴标题, 没有时为null */
    protected String labelAt(int index) {
        return null;
    }

    /** 绘制折线以外的数据 */
    protected void drawData(Canvas canvas) {
    }

    /** 计算显示范围: 可见的折线值 */
    protected void calcRange() {
        // Starting at opposite extremes lets the first include set both bounds. If nothing is
        // included, min stays above max, and onDraw falls back to 0..1.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        for (LineSeries series : lineData) {
            List<Double> values = series.getValues();
            if (values == null)
                continue;
            // Bounded by both last() and the series length, so a series shorter than the window
            // stops early.
            for (int i = first(); i < Math.min(last(), values.size()); i++) {
                include(values.get(i));
            }
        }
    }

    protected void include(double value) {
        maxValue = Math.max(maxValue, value);
        minValue = Math.min(minValue, value);
    }

    protected final int first() {
        int size = dataSize();
        // Example: 120 points, 50 slots, startIndex -1 gives start 70, showing 70..119. With 30
        // points the start is -20, clamped to 0. A startIndex past the end is clamped to size - 1.
        int start = startIndex >= 0 ? startIndex : size - slots();
        return Math.max(0, Math.min(start, size - 1));
    }

    /** 最后一个可见数据的下一个下标 */
    protected final int last() {
        // Exclusive end, at most slots() past first() and never beyond dataSize().
        return Math.min(dataSize(), first() + slots());
    }

    protected final float left() {
        return axisMarginLeft;
    }

    protected final float top() {
        return axisMarginTop;
    }

    protected final float right() {
        return getWidth() - axisMarginRight;
    }

    protected final float bottom() {
        // Reserves longitudeFontSize + 4 pixels under the grid for the X labels, whose baselines
        // sit at bottom + fontSize + 2.
        return getHeight() - axisMarginBottom - (displayAxisXTitle ? longitudeFontSize + 4 : 0);
    }

    protected final float step() {
        // Example: width 400 with margins 42 and 1 and 50 slots gives (357) / 50 = 7.14 px per
        // slot.
        return (right() - left()) / slots();
    }

    /** 数据点所在格的中心 */
    protected final float xAt(int index) {
        // Index first() lands at left + 0.5 * step. Indices outside the window give x values
        // outside the grid.
        return left() + (index - first() + 0.5f) * step();
    }

    protected final float yAt(double value) {
        // minValue maps to bottom() and maxValue to top(). This divides by maxValue - minValue,
        // which onDraw guarantees is not zero.
        return (float) (bottom() - (value - minValue) / (maxValue - minValue) * (bottom() - top()));
    }

    protected final String format(double value) {
        // A negative decimalNum counts as 0 places. Locale.US keeps a dot as the decimal
        // separator, e.g. 3.14159 with 2 places gives "3.14".
        return String.format(Locale.US, "%." + Math.max(0, decimalNum) + "f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calcRange();
        // No values at all gives a 0..1 range. A flat window, e.g. every value 5, is widened to
        // 4..6 so yAt has a non-zero divisor and the line sits mid-height.
        if (minValue > maxValue) {
            minValue = 0;
            maxValue = 1;
        } else if (minValue == maxValue) {
            minValue -= 1;
            maxValue += 1;
        }
        // Grid first and crosshair last, so data and lines cover the grid and the crosshair stays
        // on top.
        drawGrid(canvas);
        drawData(canvas);
        drawLines(canvas);
        drawCross(canvas);
    }

    private void drawGrid(Canvas canvas) {
        float l = left(), t = top(), r = right(), b = bottom();
        paint.setStrokeWidth(1);
        // The loop covers the bottom edge (i = 0) through the top edge. Only the inner levels get
        // lines, because drawRect below draws the edges.
        float h = (b - t) / (latitudeNum + 1);
        for (int i = 0; i <= latitudeNum + 1; i++) {
            float y = b - i * h;
            if (displayLatitude && i > 0 && i <= latitudeNum) {
                paint.setColor(latitudeColor);
                canvas.drawLine(l, y, r, y, paint);
            }
            if (displayAxisYTitle) {
                // 标题画在网格内, 最下一个在线上方, 其余在线下方
                paint.setColor(latitudeFontColor);
                paint.setTextSize(latitudeFontSize);
                paint.setTextAlign(Paint.Align.LEFT);
                // Linear title per level: min 10, max 20, latitudeNum 4 gives 10, 12, 14, 16, 18,
                // 20 from bottom to top.
                String title = format(minValue + (maxValue - minValue) * i / (latitudeNum + 1));
                canvas.drawText(title, l + 2, i == 0 ? y - 2 : y + latitudeFontSize, paint);
            }
        }
        float w = (r - l) / (longitudeNum + 1);
        for (int i = 0; i <= longitudeNum + 1; i++) {
            float x = l + i * w;
            if (displayLongitude && i > 0 && i <= longitudeNum) {
                paint.setColor(longitudeColor);
                canvas.drawLine(x, t, x, b, paint);
            }
            // Spreads labels over the slots: with 50 slots and longitudeNum 1, i = 0, 1, 2 give
            // offsets 0, round(24.5) = 25 and 49. An index past the data makes labelAt return
            // null, and that label is skipped.
            String label = displayAxisXTitle ? labelAt(first() + Math.round((slots() - 1) * i / (longitudeNum + 1f))) : null;
            if (label != null) {
                paint.setColor(longitudeFontColor);
                paint.setTextSize(longitudeFontSize);
                // The first label is left-aligned and the last right-aligned so both stay inside
                // the chart width; the inner ones are centered on their line.
                paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i > longitudeNum ? Paint.Align.RIGHT : Paint.Align.CENTER);
                canvas.drawText(label, x, b + longitudeFontSize + 2, paint);
            }
        }
        // STROKE draws only the outline, so the border does not fill over the grid. FILL is
        // restored afterwards because text and candle bodies rely on it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRect(l, t, r, b, paint);
        paint.setColor(axisXColor);
        canvas.drawLine(l, b, r, b, paint);
        paint.setColor(axisYColor);
        canvas.drawLine(l, t, l, b, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawLines(Canvas canvas) {
        paint.setStrokeWidth(1.5f);
        for (LineSeries series : lineData) {
            List<Double> values = series.getValues();
            if (values == null)
                continue;
            paint.setColor(series.getColor());
            // Starts one past first() because each segment joins point i - 1 to point i.
            for (int i = first() + 1; i < Math.min(last(), values.size()); i++) {
                canvas.drawLine(xAt(i - 1), yAt(values.get(i - 1)), xAt(i), yAt(values.get(i)), paint);
            }
        }
        paint.setStrokeWidth(1);
    }

    private void drawCross(Canvas canvas) {
        if (touchX <= 0)
            return;
        paint.setColor(0xFFFFFFFF);
        if (displayCrossXOnTouch) {
            // Snaps the vertical line to the center of the slot under the finger rather than the
            // raw touch X.
            float x = xAt(getDataIndex(touchX));
            canvas.drawLine(x, top(), x, bottom(), paint);
        }
        // Bound charts get touchY 0, so they show only the vertical line.
        if (displayCrossYOnTouch && touchY > 0) {
            canvas.drawLine(left(), touchY, right(), touchY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableCrossOnTouch)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            // Deliberately falls through to ACTION_MOVE, so a press also places the crosshair and
            // reports EVENT_TOUCH.
            case MotionEvent.ACTION_DOWN:
                // 十字光标拖动时不让ViewPager翻页
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                touchAt(event.getX(), event.getY());
                notifyListener(EVENT_TOUCH);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to 0 hides the crosshair here and on the bound chart. The listener
                // then gets EVENT_TOUCH with position 0, followed by EVENT_TOUCH_END.
                touchAt(0, 0);
                notifyListener(EVENT_TOUCH);
                notifyListener(EVENT_TOUCH_END);
                break;
        }
        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true;
    }

    /** 十字光标移到x,y; 绑定的图表显示同一位置的竖线 */
    private void touchAt(float x, float y) {
        touchX = x;
        touchY = y;
        invalidate();
        if (boundChart != null) {
            // Written straight into the bound chart's fields, so that chart's own listener is not
            // called. The link is one-way unless both charts bind each other.
            boundChart.touchX = x;
            boundChart.touchY = 0;
            boundChart.invalidate();
        }
    }

    private void notifyListener(int eventType) {
        if (chartListener != null)
            chartListener.onChartEvent(eventType, this);
    }

    /** 触摸点的X坐标, 没有触摸时为0 */
    public float getTouchPosition() {
        return touchX;
    }

    /** X坐标对应的数据下标, 限定在可见数据内 */
    public int getDataIndex(float x) {
        // Truncates the slot offset: with step 7.14, x = left + 20 gives first() + 2. The result
        // is clamped to [first(), dataSize() - 1], which gives first() (0) when there is no data.
        int index = first() + (int) ((x - left()) / step());
        return Math.max(first(), Math.min(index, dataSize() - 1));
    }

    /** 触摸时十字光标同步到chart */
    public void bindChart(GridChart chart) {
        this.boundChart = chart;
    }

    public void setChartListener(ChartListener chartListener) {
        this.chartListener = chartListener;
    }

    public List<LineSeries> getLineData() {
        return lineData;
    }

    public void setLineData(List<LineSeries> lineData) {
        // The list is kept as given and returned by getLineData. Apart from
        // setNotifyAxisMarginLeft, these setters do not call invalidate, so the caller must
        // redraw.
        this.lineData = lineData;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setDecimalNum(int decimalNum) {
        this.decimalNum = decimalNum;
    }

    /** 设置左边距并重绘 */
    public void setNotifyAxisMarginLeft(float axisMarginLeft) {
        this.axisMarginLeft = axisMarginLeft;
        invalidate();
    }

    public void setAxisMarginRight(float axisMarginRight) {
        this.axisMarginRight = axisMarginRight;
    }

    public void setAxisMarginTop(float axisMarginTop) {
        this.axisMarginTop = axisMarginTop;
    }

    public void setAxisMarginBottom(float axisMarginBottom) {
        this.axisMarginBottom = axisMarginBottom;
    }

    public void setAxisXColor(int axisXColor) {
        this.axisXColor = axisXColor;
    }

    public void setAxisYColor(int axisYColor) {
        this.axisYColor = axisYColor;
    }

    public void setLatitudeColor(int latitudeColor) {
        this.latitudeColor = latitudeColor;
    }

    public void setLongitudeColor(int longitudeColor) {
        this.longitudeColor = longitudeColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setLatitudeFontColor(int latitudeFontColor) {
        this.latitudeFontColor = latitudeFontColor;
    }

    public void setLongitudeFontColor(int longitudeFontColor) {
        this.longitudeFontColor = longitudeFontColor;
    }

    public void setLatitudeFontSize(int latitudeFontSize) {
        this.latitudeFontSize = latitudeFontSize;
    }

    public void setLongitudeFontSize(int longitudeFontSize) {
        this.longitudeFontSize = longitudeFontSize;
    }

    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
    }

    public void setLongitudeNum(int longitudeNum) {
        this.longitudeNum = longitudeNum;
    }

    public void setDisplayAxisXTitle(boolean displayAxisXTitle) {
        this.displayAxisXTitle = displayAxisXTitle;
    }

    public void setDisplayAxisYTitle(boolean displayAxisYTitle) {
        this.displayAxisYTitle = displayAxisYTitle;
    }

    public void setDisplayLatitude(boolean displayLatitude) {
        this.displayLatitude = displayLatitude;
    }

    public void setDisplayLongitude(boolean displayLongitude) {
        this.displayLongitude = displayLongitude;
    }

    public void setDisplayCrossXOnTouch(boolean displayCrossXOnTouch) {
        this.displayCrossXOnTouch = displayCrossXOnTouch;
    }

    public void setDisplayCrossYOnTouch(boolean displayCrossYOnTouch) {
        this.displayCrossYOnTouch = displayCrossYOnTouch;
    }

    public void setEnableCrossOnTouch(boolean enableCrossOnTouch) {
        this.enableCrossOnTouch = enableCrossOnTouch;
    }
}
