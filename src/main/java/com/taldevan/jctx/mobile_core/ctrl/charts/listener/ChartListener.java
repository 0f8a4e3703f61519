package com.taldevan.jctx.mobile_core.ctrl.charts.listener;

import com.taldevan.jctx.mobile_core.ctrl.charts.view.GridChart;

/**
 * 图表触摸事件监听
 */
public interface ChartListener {
    /**
     * @param eventType 2 = the touch position changed (0 when the touch ends), 3 = the touch ended
     * @param chart     the touched chart
     */
    void onChartEvent(int eventType, GridChart chart);
}
