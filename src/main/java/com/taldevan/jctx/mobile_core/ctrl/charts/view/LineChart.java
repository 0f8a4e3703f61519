/*
 * Line chart whose slot count follows the longest series, capped at maxNum, while datasNum can
 * stop drawing earlier so the lines fill only the left part. Positive limit values and base values
 * are forced into the range. drawData draws the base values as dashed lines in the border color
 * under the series lines.
 */
package com.taldevan.jctx.mobile_core.ctrl.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;

import com.taldevan.jctx.mobile_core.ctrl.charts.entity.LineSeries;

import java.util.List;

/**
 * 折线图(分时图): X轴按最长折线的点数分格, 只画前datasNum个点; 基准价画成虚线.
 */
public class LineChart extends GridChart {
    /** 实际数据点数, 之后的点不画; 0表示全部 */
    private int datasNum;
    /** 显示范围至少包含的最大值和最小值, 0表示没有 */
    private double limitMax;
    private double limitMin;
    /** 基准线: 参考价等, 0表示没有 */
    private double[] baseValues = new double[0];

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int longestSeries() {
        int size = 0;
        for (LineSeries series : lineData) {
            if (series.getValues() != null)
                size = Math.max(size, series.getValues().size());
        }
        return size;
    }

    @Override
    protected int dataSize() {
        // Example: maxNum 240, longest series 240, datasNum 100 gives slots 240 and 100 points.
        // first() is then max(0, min(-140, 99)) = 0, and last() is 100.
        return datasNum > 0 ? Math.min(datasNum, longestSeries()) : longestSeries();
    }

    @Override
    protected int slots() {
        return Math.max(1, Math.min(maxNum, longestSeries()));
    }

    @Override
    protected String labelAt(int index) {
        if (lineData.isEmpty())
            return null;
        // Labels come from the first series only; a missing list or an index outside it gives no
        // label.
        List<String> labels = lineData.get(0).getLabels();
        return labels != null && index >= 0 && index < labels.size() ? labels.get(index) : null;
    }

    @Override
    protected void calcRange() {
        super.calcRange();
        // Only positive values count, so 0 or a negative value means no limit.
        if (limitMax > 0)
            include(limitMax);
        if (limitMin > 0)
            include(limitMin);
        for (double base : baseValues) {
            if (base > 0)
                include(base);
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setColor(getBorderColor());
        // Dashes 6 px on, 4 px off, drawn with the width 1 left by drawGrid. The effect is cleared
        // afterwards, or the series lines drawn next would also be dashed.
        paint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 0));
        for (double base : baseValues) {
            if (base > 0)
                canvas.drawLine(left(), yAt(base), right(), yAt(base), paint);
        }
        paint.setPathEffect(null);
    }

    public void setMaxPointNum(int maxPointNum) {
        this.maxNum = maxPointNum;
    }

    public void setDatasNum(int datasNum) {
        this.datasNum = datasNum;
    }

    public void setMaxValue(double maxValue) {
        // Stored in limitMax and not in maxValue, because calcRange rebuilds maxValue on every
        // draw.
        this.limitMax = maxValue;
    }

    public void setMinValue(double minValue) {
        this.limitMin = minValue;
    }

    /** 基准值, 不是数字的按0(不画) */
    public void setBaseValues(String... values) {
        baseValues = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                // A null entry (NullPointerException) or non-numeric text (NumberFormatException)
                // is caught and stored as 0, so it is not drawn. Example: ("12.5", "--") gives
                // [12.5, 0].
                baseValues[i] = Double.parseDouble(values[i].trim());
            } catch (RuntimeException e) {
                baseValues[i] = 0;
            }
        }
    }
}
