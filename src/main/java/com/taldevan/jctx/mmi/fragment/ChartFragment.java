/*
 * Shows price charts for one selected commodity in a pager: a line chart page named 分时图 and
 * candlestick pages with a MACD pane, including a four-hour page when isOldUser() is false. A tab
 * change, the refresh button, the goods picker or the auto-refresh timer builds a URL and sends it
 * through the activity. The response handler parses the JSON on the main thread into that tab's
 * ChartDataContainer, then posts a message whose what value is the refresh type. The Handler
 * redraws only if the reply's tab is still visible, rebuilding moving averages, MACD bars and the
 * time axis from the container. Settlement plans requested when the view is created supply the
 * open and close times behind the 分时图 axis and query, and chart touches come back through
 * ChartListener to show the values under the cross.
 */
package com.taldevan.jctx.mmi.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.ChartPoint;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.DealerInfo;
import com.taldevan.jctx.business.data.gson.ChartCycleJson;
import com.taldevan.jctx.business.data.gson.ChartTickJson;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.adapter.ChartPagerAdapter;
import com.taldevan.jctx.mmi.fragment.chart.ChartPlansLoader;
import com.taldevan.jctx.mmi.fragment.chart.ChartSelectPlans;
import com.taldevan.jctx.mobile_core.ctrl.charts.entity.LineSeries;
import com.taldevan.jctx.mobile_core.ctrl.charts.entity.OHLCData;
import com.taldevan.jctx.mobile_core.ctrl.charts.entity.StickData;
import com.taldevan.jctx.mobile_core.ctrl.charts.listener.ChartListener;
import com.taldevan.jctx.mobile_core.ctrl.charts.view.GridChart;
import com.taldevan.jctx.mobile_core.ctrl.charts.view.LineChart;
import com.taldevan.jctx.mobile_core.ctrl.charts.view.MACandleStickChart;
import com.taldevan.jctx.mobile_core.ctrl.charts.view.MinusStickChart;
import com.taldevan.jctx.mobile_core.ctrl.wheel.widget.WheelView;
import com.taldevan.jctx.mobile_core.ctrl.wheel.widget.adapter.AbstractWheelTextAdapter;
import com.taldevan.jctx.mobile_core.utils.DateGsonAdapter;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.mobile_core.utils.MainThreadRunner;
import com.taldevan.jctx.mobile_core.utils.PriceCalculator;
import com.taldevan.library.viewpagerindicator.TabPageIndicator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * K线图界面
 */
public class ChartFragment extends BaseHqtsFragment implements ChartListener {
    private final static String TAG = "ChartFragment";
    /**
     * Page titles for isOldUser() accounts, without the four-hour tab. The same strings key
     * chartData and are compared literally in chartCycleCode, refreshChart, showValueAt and
     * onChartEvent, so renaming a title means renaming every comparison.
     */
    private final static String[] chartNamesNoHour = {"分时图", "1分钟线", "5分钟线", "30分钟线", "日线"};
    /**
     * Used when isOldUser() is false; the extra 4小时线 title maps to the Minute240 cycle in
     * chartCycleCode.
     */
    private final static String[] chartNamesWithHour = {"分时图", "1分钟线", "5分钟线", "30分钟线", "4小时线", "日线"};
    /**
     * These price strings go through Double.parseDouble when drawing. They start at "0" and are
     * replaced from the Commodity in loadGoodsData and selectGoods; mReferencePrice also pads the
     * 分时图 series before the first bar.
     */
    private String mReferencePrice = "0"; // 参考价位
    private String mMaxValue = "0"; // 最大线
    private String mMinValue = "0"; // 最小线
    /**
     * Only read, as the second base value handed to LineChart.setBaseValues together with the
     * reference price.
     */
    private String mAverageBase = "0"; // Base值
    /**
     * The flag keeps the same TimerTask from being scheduled twice; stopAutoRefresh clears it
     * together with the timer and the task.
     */
    private boolean autoRefreshRunning = false;
    private Timer autoRefreshTimer = null;
    private TimerTask autoRefreshTask = null;
    private LayoutInflater inflater;
    TextView chartTitle;
    List<String> goodsNames;
    private ViewPager viewPager;
    BaseActivity activity;
    private Button refreshButton;
    private Button settingButton;
    ProgressBar progressBar;
    /**
     * Axis labels in "MM-dd HH:mm" form, built by buildTimeAxis. calcTimeMA, calcMovingAverage and
     * countOffset split them on the space and parse only the HH:mm half, so the format must keep
     * that single space.
     */
    private List<String> timeLabels;
    /**
     * Settlement plan whose open and close times bound the 分时图 axis and query. buildQueryParams
     * replaces it with the last plan matching goodsSort and the exchange code; until one matches
     * it stays the empty default.
     */
    private ChartSelectPlans currentPlan = new ChartSelectPlans();
    private String settlementUrl = "";
    List<View> pageViews;
    /**
     * One container per page title, created in initViews. A reply fills the container of the tab
     * that requested it, even after the user has moved to another tab.
     */
    HashMap<String, ChartDataContainer> chartData;
    Gson gson;
    private TextView gkdsTitle;
    /**
     * Fraction digits for every NumberFormat and chart here; loadGoodsData and selectGoods set it
     * back to 2 whenever the goods change.
     */
    int decimalDigits = 2;
    /**
     * Created in onCreateView before the first plan request and filled by parseSettlementPlans. It
     * is never cleared, so each load appends to it.
     */
    private List<ChartSelectPlans> settlementPlans;
    private String goodsCodePlans;

    private View rootView;
    View contentView;
    /**
     * Size of chartLayout, measured when the setting button is tapped; createPricePopup reads
     * popupWidth, so the measurement has to come before that call.
     */
    int popupWidth;
    int popupHeight;
    private Button popupCloseButton;
    private Button popupOkButton;
    /**
     * Refresh reloads the visible tab with type 0, which redraws without resetting the view.
     * Setting measures the chart area and shows the goods picker over it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chart_refreshBtn:
                    loadChartWithProgress(goodsCode, currentChartName(), 0);
                    break;
                case R.id.chart_settingBtn:
                    RelativeLayout chartLayout = (RelativeLayout) contentView.findViewById(R.id.chartLayout);
                    popupWidth = chartLayout.getWidth();
                    popupHeight = chartLayout.getHeight();

                    Logger.debug(TAG, String.format("mWidth:%s;mHeight:%s", popupWidth + "", popupHeight + ""));

                    PopupWindow popup = createPricePopup(activity);
                    popup.showAtLocation(chartLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -popupHeight);
                    break;
            }
        }
    };
    /**
     * goodsCode holds the commodity's display name and serves as the goods map key and request
     * code; goodsName holds getGoodsCode() and is the title and wheel text; goodsSort is matched
     * against the settlement plans' sort.
     */
    String goodsCode = "";
    String goodsName = "";
    String goodsSort = "";

    /**
     * Receives one message per parsed reply, with obj set to the tab name and what set to the
     * refresh type. A reply for a tab that is no longer visible is dropped here, which leaves its
     * data in chartData and the progress bar as it was. Types 0 and 1 redraw in place, while type
     * 2 also resets the start index and the axis margin.
     */
    Handler chartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment is detached, when its views no longer belong
            // to a screen.
            if (!isAdded())
                return;
            String incomingChartName = (String) msg.obj;
            String currentChartName = currentChartName();
            Logger.debug(TAG, String.format("handleMessage:chartName=%s,tab=%s", incomingChartName, currentChartName));
            if (incomingChartName.equals(currentChartName)) {
                progressBar.setVisibility(View.GONE);
                switch (msg.what) {
                    case 0:
                    case 1:
                        refreshChart(false);
                        break;
                    case 2:
                        refreshChart(true);
                        break;
                }
            }
        }
    };

    /**
     * Must run after activity and inflater are set, because the page layouts read dimensions
     * through activity. It builds the pages, links the pager to its tab indicator, finds the
     * header views, creates one empty container per title and makes a Gson that reads Date fields
     * through DateGsonAdapter.
     */
    private void initViews() {
        createPageViews();

        ChartPagerAdapter pageAdapter = new ChartPagerAdapter(pageViews, getPageNames());
        viewPager = (ViewPager) contentView.findViewById(R.id.pager);
        viewPager.setAdapter(pageAdapter);
        TabPageIndicator tabPageIndicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setCurrentItem(0);

        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                activity.unregisterRequests();
                loadChartWithProgress(goodsCode, chartNameAt(position), 2);
            }
        });

        chartTitle = (TextView) contentView.findViewById(R.id.chartTitle);
        refreshButton = (Button) contentView.findViewById(R.id.chart_refreshBtn);
        settingButton = (Button) contentView.findViewById(R.id.chart_settingBtn);
        progressBar = (ProgressBar) contentView.findViewById(R.id.chartProgress);

        bindClickListeners();

        goodsNames = new ArrayList<String>();

        chartData = new HashMap<String, ChartDataContainer>();
        // Keys are the page titles, the same names that currentChartName returns and that each
        // response handler carries.
        for (String name : getPageNames()) {
            chartData.put(name, new ChartDataContainer(this));
        }

        GsonBuilder gsonb = new GsonBuilder();
        // Date fields in the parsed replies and in the settlement plans are read through this
        // adapter.
        gsonb.registerTypeAdapter(java.util.Date.class, new DateGsonAdapter());
        gson = gsonb.create();
    }

    /**
     * Pages are built in title order, so page index i matches getPageNames()[i]. 分时图 and 闪电图 share
     * the chart_t layout, and every other title gets the candlestick layout with its MACD pane.
     */
    private void createPageViews() {
        pageViews = new ArrayList<View>();

        for (String name : getPageNames()) {
            View view;
            if (name.equals("闪电图")) {
                // 分时闪电图
                view = inflater.inflate(R.layout.chart_t, null);
                initTickLayout(view);
            } else if (name.equals("分时图")) {
                // 分时走势
                view = inflater.inflate(R.layout.chart_t, null);
                initLineLayout(view);
            } else {
                // 其余图表
                view = inflater.inflate(R.layout.chart_k, null);
                initCandleLayout(view);
            }
            pageViews.add(view);
        }
    }

    /**
     * 获取图表名称
     */
    private String[] getPageNames() {
        return GlobalApplication.getInstance().isOldUser() ? chartNamesNoHour : chartNamesWithHour;
    }

    /**
     * The name is the adapter's page title, which initViews builds from getPageNames, so it
     * matches a chartData key.
     */
    final String currentChartName() {
        int index = viewPager.getCurrentItem();
        return chartNameAt(index);
    }

    private View currentPageView() {
        int index = viewPager.getCurrentItem();
        return pageViews.get(index);
    }

    private void bindClickListeners() {
        refreshButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);
    }

    /**
     * Picks the commodity to chart: the GOODSCODE extra if present, otherwise the first goods. It
     * copies the commodity's prices into the drawing fields, fills goodsNames once, then clicks
     * refresh to load the visible tab and restarts auto-refresh according to the settings.
     */
    private void loadGoodsData() {
        HashMap<String, Commodity> goods = GlobalApplication.getInstance().getGoodsMap();
        // With no goods loaded nothing is requested, and auto-refresh keeps whatever state it had.
        if (goods.isEmpty())
            return;
        Commodity goodsInfo = null;
        Bundle bundle = getExtras();
        if (bundle != null) {
            goodsCode = bundle.getString("GOODSCODE");
            // Without the extra, the first goods from getGoodsAt(0) is taken.
            if (goodsCode == null) {
                goodsInfo = GlobalApplication.getInstance().getGoodsAt(0);
                goodsCode = goodsInfo.getDisplayName();
                goodsName = goodsInfo.getGoodsCode();
                goodsSort = goodsInfo.getProductType();
            } else {
                goodsInfo = goods.get(goodsCode);
                goodsName = goodsInfo.getGoodsCode();
                goodsSort = goodsInfo.getProductType();
            }
            decimalDigits = 2;
            if (goodsName != null && goodsName.length() > 0) {
                chartTitle.setText(goodsName);
            }
        }
        // goodsNames is filled only on the first call; later calls keep the list the wheel adapter
        // already shares. Each name is looked up in the order of getGoodsCodes.
        if (goodsNames.size() <= 0) {
            ArrayList<String> list = GlobalApplication.getInstance().getGoodsCodes();
            for (int i = 0; i < list.size(); i++) {
                String code = list.get(i);
                goodsNames.add(goods.get(code).getGoodsCode());
            }
        }
        if (goodsCode == null || goodsCode.length() <= 0) {
            if (!goods.isEmpty()) {
                selectGoods(0);
                chartTitle.setText(goodsName);
            }
        }

        // These three fields feed the line chart's range and its padding; selectGoods overwrites
        // the same fields.
        mReferencePrice = goodsInfo.getReferencePrice();
        mMaxValue = goodsInfo.formatBidPrice();
        mMinValue = goodsInfo.formatOpenPrice();

        activity.unregisterRequests();
        // The click goes through clickListener and sends a type-0 request for the visible tab.
        refreshButton.performClick();

        // Stopping first discards any old Timer, since a cancelled Timer cannot be reused and
        // startAutoRefresh only schedules while the running flag is clear.
        stopAutoRefresh();
        // Auto-refresh starts only when the chart auto-refresh setting is on.
        if (GlobalApplication.getInstance().getSettings().isChartAutoRefresh()) {
            startAutoRefresh();
        }
    }

    /**
     * Builds a wheel over goodsNames, preselected at the current goodsName or at index 0 if that
     * name is absent. OK passes the wheel index to selectGoods and reloads the visible tab. The
     * window is focusable and is dismissed by an outside touch.
     */
    private PopupWindow createPricePopup(Context context) {
        final PopupWindow window = new PopupWindow(context);

        View pricePopupView = LayoutInflater.from(activity).inflate(R.layout.pop_layout, null);
        window.setContentView(pricePopupView);
        final WheelView wheelView = (WheelView) pricePopupView.findViewById(R.id.goods);
        wheelView.setVisibleItems(3);
        wheelView.setViewAdapter(new GoodsAdapter(this, activity));
        int position = 0;
        for (int i = 0; i < goodsNames.size(); i++) {
            if (goodsNames.get(i).equals(goodsName)) {
                position = i;
                break;
            }
        }
        wheelView.setCurrentItem(position);

        popupCloseButton = (Button) pricePopupView.findViewById(R.id.pop_closeBtn);
        popupCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        popupOkButton = (Button) pricePopupView.findViewById(R.id.pop_OkBtn);
        popupOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // selectGoods already clicks refresh, which sends a type-0 request; the request
                // here uses type 2, so the chart is also reset for the new goods.
                if (goodsNames.size() > 0) {
                    selectGoods(wheelView.getCurrentItem());
                    chartTitle.setText(goodsName);

                    activity.unregisterRequests();
                    loadChartWithProgress(goodsCode, currentChartName(), 2);
                }
            }
        });

        // Width comes from the last chart measurement; height wraps the wheel content.
        window.setWidth(popupWidth);
        window.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * Old-user replies carry Open, High, Low, Close and a LastDateTime string, which are read one
     * by one. A missing field or a bad date is logged, and the object is returned with only the
     * fields read before the failure. Other replies map straight onto ChartCycleJson through Gson
     * and its date adapter.
     */
    private ChartCycleJson parseCycleJson(JSONObject jsonObject) {
        if (GlobalApplication.getInstance().isOldUser()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            ChartCycleJson data = new ChartCycleJson();
            try {
                data.setClosed(jsonObject.getDouble("Close"));
                data.setHighest(jsonObject.getDouble("High"));
                data.setLowest(jsonObject.getDouble("Low"));
                data.setOpened(jsonObject.getDouble("Open"));
                data.setStartTime(sdf.parse(jsonObject.getString("LastDateTime")));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return data;
        } else
            return gson.fromJson(jsonObject.toString(), ChartCycleJson.class);
    }

    /**
     * Builds the history query for old users from the user's server address and port. The end date
     * is tomorrow in yyyy-MM-dd form, so bars from today fall inside the range.
     */
    private String buildHistoryUrl(String phaseName, String cycle) {
        SimpleDateFormat endTimeSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar endTimeCal = Calendar.getInstance();
        endTimeCal.setTime(new Date());
        endTimeCal.add(Calendar.DATE, 1);
        String endTime = endTimeSdf.format(endTimeCal.getTime());

        DealerInfo userInfo = GlobalApplication.getInstance().getUserInfo();
        return String.format(
                "http://%s:%s/SMAServer/HisQuoteService.svc/GetHisQuote?exchangeID=100&dataLength=-1&goodsCode=%s&type=%s&startTime=%s&endTime=%s",
                userInfo.getServerIp(), "" + userInfo.getPort(), phaseName, cycle, "2013-01-01", endTime);
    }

    /**
     * Returns one value per close. On the 分时图 tab it first adds one reference-price value for each
     * five-minute step between the first axis label and the first bar. A scale below 2, an empty
     * container, or an mSize beyond the list gives null.
     */
    private List<Double> calcMovingAverage(int scale, ChartDataContainer dataContainer) {
        if (scale < 2) {
            return null;
        }
        if (dataContainer.mSize == 0 || dataContainer.mOHLCList.size() == 0
                || dataContainer.mSize > dataContainer.mOHLCList.size())
            return null;
        List<Double> movingAverages = new ArrayList<Double>();
        double values = 0;
        CommonUtils.getDecimalFormat(decimalDigits);
        if (currentChartName().equals("分时图")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            String time = dataContainer.mOHLCList.get(0).getDate();// 当前的k线
            long valueTime;
            try {
                valueTime = dateFormat.parse(time).getTime();
                // 时间轴上第一个标签的时间
                long labelTime = dateFormat.parse(timeLabels.get(0).split(" ")[1]).getTime();
                // 第一根k线时间晚于标签时间时 以参考价填充前面的空白
                if (labelTime < valueTime) {
                    // Only HH:mm is compared. With the first label at 09:00 and the first bar at
                    // 09:10, the steps 09:00 and 09:05 each add the reference price, so two
                    // padding values come before the data.
                    while (labelTime < valueTime) {
                        Logger.debug(TAG, "MA5Values:" + values);
                        values = Double.parseDouble(mReferencePrice);
                        movingAverages.add(values);
                        labelTime += 5 * 60 * 1000;
                    }
                }

            } catch (ParseException e) {

                e.printStackTrace();
            }
        }
        double sum = 0;
        // mSize为k线条数
        for (int x = 0; x < dataContainer.mSize; x++) {
            if (dataContainer.mOHLCList.size() > 0) {
                double value = dataContainer.mOHLCList.get(x).getClose();
                Logger.debug(TAG, "initMA:" + value);
                if (x < scale) {
                    sum += value;
                    values = sum / (x + 1f);
                } else {
                    if (dataContainer.mOHLCList.size() >= (x - scale)) {
                        sum = sum + value - dataContainer.mOHLCList.get(x - scale).getClose();
                        values = sum / scale;
                    }
                }
                // Rounded to three decimals through a dot-separated string, so the parse back to
                // double does not depend on the locale.
                values = Double.parseDouble(formatDecimal(values, 3));
                movingAverages.add(values);
            }
        }
        return movingAverages;
    }

    /**
     * Configures a candlestick chart and its MACD bar chart and binds each to the other; only the
     * candle chart reports touches to this fragment.
     */
    private void initCandleLayout(View pageLayout) {
        TextView maTextView = (TextView) pageLayout.findViewById(R.id.lineTitle);// ma 5
        MACandleStickChart mMACandleStickChart = (MACandleStickChart) pageLayout
                .findViewById(R.id.macandlestickchart);// k线MA5
        configureCandleChart(mMACandleStickChart);

        TextView macdTextView = (TextView) pageLayout.findViewById(R.id.minusstickTitle);// macd
        // 红绿柱
        MinusStickChart mMinusStickChart = (MinusStickChart) pageLayout
                .findViewById(R.id.minusstickchart);// macd

        configureStickChart(mMinusStickChart);// k线macd

        mMACandleStickChart.bindChart(mMinusStickChart);
        mMACandleStickChart.setChartListener(this);

        mMinusStickChart.bindChart(mMACandleStickChart);
    }

    /**
     * 刷新k线图
     */
    private void refreshCandleView(View pageLayout, boolean adjustView, ChartDataContainer dataContainer) {
        // Redraws the candle chart, then sets the MA title from the last value of each series. The
        // three get calls rely on setCandleData adding MA5, MA10 and MA15 in that order. Any null
        // series, as an empty container produces, skips both the titles and the MACD pane.
        MACandleStickChart mMACandleStickChart = (MACandleStickChart) pageLayout
                .findViewById(R.id.macandlestickchart);
        // k线平滑K线的外层处理
        setCandleData(mMACandleStickChart, dataContainer);
        // adjustView is true for refresh type 2; it sets the left margin again and restores the
        // start index of -1 that configureCandleChart set at creation.
        if (adjustView) {
            mMACandleStickChart.setNotifyAxisMarginLeft(42);
            mMACandleStickChart.setStartIndex(-1);
        }
        mMACandleStickChart.invalidate();
        TextView maTextView = (TextView) pageLayout.findViewById(R.id.lineTitle);// ma 5
        LineSeries ma5Series = mMACandleStickChart.getLineData().get(0);
        LineSeries ma10Series = mMACandleStickChart.getLineData().get(1);
        LineSeries ma15Series = mMACandleStickChart.getLineData().get(2);
        if (ma5Series.getValues() != null && ma10Series.getValues() != null && ma15Series.getValues() != null) {
            double MA5Value = ma5Series.getValues().get(ma5Series.getValues().size() - 1);
            double MA10Value = ma10Series.getValues().get(ma10Series.getValues().size() - 1);
            double MA15Value = ma15Series.getValues().get(ma15Series.getValues().size() - 1);
            if (dataContainer.mOHLCList != null && dataContainer.mOHLCList.size() != 0) {
                showMaText(maTextView, dataContainer.mOHLCList.get(dataContainer.mSize - 1), MA5Value,
                        MA10Value, MA15Value);

                MinusStickChart mMinusStickChart = (MinusStickChart) pageLayout
                        .findViewById(R.id.minusstickchart);// macd
                // 红绿柱
                // macd红绿柱的外层处理
                setStickData(mMinusStickChart, dataContainer);
                if (adjustView) {
                    mMinusStickChart.setNotifyAxisMarginLeft(42);
                    mMinusStickChart.setStartIndex(-1);
                }
                mMinusStickChart.invalidate();

                TextView macdTextView = (TextView) pageLayout.findViewById(R.id.minusstickTitle);// macd

                // The points are ChartPoint objects created by parseChartResponse, which carry the
                // MACD fields that computeIndicators filled.
                showMacdText(macdTextView, (ChartPoint) dataContainer.mOHLCList.get(dataContainer.mSize - 1));
            }
        }
    }

    /**
     * MACD is shown in green when negative and in red otherwise, followed by DIF and DEA, each at
     * decimalDigits places without grouping. NumberFormat.getInstance follows the default locale,
     * so the decimal mark can differ from the dot that formatDecimal uses.
     */
    private void showMacdText(TextView macdTextView, ChartPoint pt) {
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimalDigits);
        format.setMinimumFractionDigits(decimalDigits);
        String macdValueStr = format.format(pt.getMacd());
        String macdStrColor = pt.getMacd() < 0.00 ? "#00FF00" : "#FF0000";
        String diffStr = format.format(pt.getDif());
        String deaStr = format.format(pt.getDea());
        String textMacd = "<font color='%s'>MACD:%s </font>";
        textMacd += "<font color='#FFFFFF'>DIF:%s </font>";
        textMacd += "<font color='#FFFF00'>DEA:%s</font>";

        macdTextView.setText(Html.fromHtml(String.format(textMacd, macdStrColor, macdValueStr, diffStr, deaStr)));
    }

    private void showMaText(TextView maTextView, OHLCData pt,
                            double MA5Value, double MA10Value, double MA15Value) {
        String text = "<font color='#FA00FE'>MA5:%s </font>";
        text += "<font color='#F49123'>MA10:%s </font>";
        text += "<font color='#00FF00'>MA15:%s</font>";
        // Minimum and maximum digits are both decimalDigits, so with 2 digits a value of 3.1 is
        // shown as 3.10.
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimalDigits);
        format.setMinimumFractionDigits(decimalDigits);
        maTextView.setText(Html.fromHtml(String.format(text, format.format(MA5Value), format.format(MA10Value),
                format.format(MA15Value))));
    }

    /**
     * Builds the 分时图 layers: the per-label price series from calcTimeMA and a running average from
     * calcMovingAverage. buildTimeAxis has to run first because both walk timeLabels. An empty
     * container sets no layers at all.
     */
    private void setupLineData(LineChart mLineChart, ChartDataContainer dataContainer) {
        if (dataContainer.mSize == 0 || dataContainer.mOHLCList.size() == 0)
            return;

        // k线时间轴
        buildTimeAxis(currentChartName());

        List<LineSeries> seriesList = new ArrayList<LineSeries>();

        // 第一条M5线
        LineSeries lineSeries = new LineSeries();
        lineSeries.setTitle("M5");
        lineSeries.setColor(0xff66CCFF);
        List<Double> timeMAValue = calcTimeMA(dataContainer);
        lineSeries.setValues(timeMAValue);
        lineSeries.setLabels(timeLabels);
        seriesList.add(lineSeries);

        // 第二条AVG10
        lineSeries = new LineSeries();
        lineSeries.setTitle("AVG10");
        lineSeries.setColor(0xffFFFF00);

        // With the scale at mSize plus the offset, every index stays below it whenever the offset
        // is not negative. calcMovingAverage then returns the mean of all closes up to each point
        // instead of a fixed window.
        int endIndex = dataContainer.mSize + countOffset(dataContainer);
        List<Double> movingAverage = calcMovingAverage(endIndex, dataContainer);

        lineSeries.setValues(movingAverage);
        lineSeries.setLabels(timeLabels);
        seriesList.add(lineSeries);

        // The range comes from the goods' formatted prices, copied in loadGoodsData or
        // selectGoods; a non-numeric string makes parseDouble throw here.
        mLineChart.setMaxValue(Double.parseDouble(mMaxValue.toString().trim()));
        mLineChart.setMinValue(Double.parseDouble(mMinValue.toString().trim()));
        mLineChart.setBaseValues(mReferencePrice, mAverageBase);
        mLineChart.setLineData(seriesList);
        // The slot count includes the padding before the first bar, so the chart lays out offset
        // plus mSize points.
        mLineChart.setDatasNum(countOffset(dataContainer) + dataContainer.mSize);
        mLineChart.setDecimalNum(decimalDigits);
    }

    private void configureCandleChart(MACandleStickChart mMACandleStickChart) {

        int fontSize = activity.getResources().getDimensionPixelSize(
                R.dimen.s_font_size);
        mMACandleStickChart.setLongitudeFontSize(fontSize);
        mMACandleStickChart.setLatitudeFontSize(fontSize);

        mMACandleStickChart.setAxisXColor(0xFFCCCCCC);
        mMACandleStickChart.setAxisYColor(0xFFCCCCCC);
        mMACandleStickChart.setLatitudeColor(0xFF888888);
        mMACandleStickChart.setLongitudeColor(0xFF888888);
        mMACandleStickChart.setBorderColor(0xFFCCCCCC);
        mMACandleStickChart.setLongitudeFontColor(0xFF888888);
        mMACandleStickChart.setLatitudeFontColor(0xFF888888);

        mMACandleStickChart.setAxisMarginRight(1);
        // Same maximum as the MACD chart in configureStickChart, so both bound panes hold the same
        // number of bars.
        mMACandleStickChart.setMaxSticksNum(52);

        mMACandleStickChart.setLatitudeNum(4);
        mMACandleStickChart.setLongitudeNum(1);
        mMACandleStickChart.setStartIndex(-1);
        mMACandleStickChart.setDisplayAxisXTitle(true);
        mMACandleStickChart.setDisplayAxisYTitle(true);
        mMACandleStickChart.setDisplayLatitude(true);
        mMACandleStickChart.setDisplayLongitude(true);

        mMACandleStickChart.setBackgroundColor(0xFF000000);

        mMACandleStickChart.setDisplayCrossXOnTouch(true);
        mMACandleStickChart.setDisplayCrossYOnTouch(true);
    }

    /**
     * The MA lines are computed over the container's closes with windows 5, 10 and 15.
     * calcMovingAverage returns null for an empty container, and refreshCandleView checks for that
     * before reading titles.
     */
    private void setCandleData(MACandleStickChart mMACandleStickChart, ChartDataContainer dataContainer) {

        List<LineSeries> movingAverageSeriesList = new ArrayList<LineSeries>();
        // k线中的第一条MA5简单移动平均线
        LineSeries lineSeries = new LineSeries();
        lineSeries.setTitle("MA5");
        lineSeries.setColor(Color.parseColor("#FA00FE"));
        List<Double> movingAverage = calcMovingAverage(5, dataContainer);
        lineSeries.setValues(movingAverage);
        movingAverageSeriesList.add(lineSeries);

        lineSeries = new LineSeries();
        lineSeries.setTitle("MA10");
        lineSeries.setColor(Color.parseColor("#F49123"));
        movingAverage = calcMovingAverage(10, dataContainer);
        lineSeries.setValues(movingAverage);
        movingAverageSeriesList.add(lineSeries);

        lineSeries = new LineSeries();
        lineSeries.setTitle("MA15");
        lineSeries.setColor(0xff00FF00);
        movingAverage = calcMovingAverage(15, dataContainer);
        lineSeries.setValues(movingAverage);
        movingAverageSeriesList.add(lineSeries);

        mMACandleStickChart.setLineData(movingAverageSeriesList);
        // Only the first mSize points are drawn; subList gives a view of the container list, not a
        // copy.
        mMACandleStickChart.setOHLCData(dataContainer.mOHLCList.subList(0, dataContainer.mSize));
        mMACandleStickChart.setDecimalNum(decimalDigits);
    }

    private void configureStickChart(MinusStickChart stickChart) {
        stickChart.setMaxSticksNum(52);
        stickChart.setAxisMarginRight(1);
        stickChart.setAxisMarginTop(5);
        int fontSize = activity.getResources().getDimensionPixelSize(R.dimen.s_font_size);
        stickChart.setLongitudeFontSize(fontSize);
        stickChart.setLatitudeFontSize(fontSize);

        stickChart.setBorderColor(0xFF888888);
        stickChart.setAxisXColor(0xFFFFFFFF);
        stickChart.setAxisYColor(0xFFFFFFFF);
        stickChart.setLatitudeFontColor(0xFF888888);// 刻度字体颜色
        stickChart.setLatitudeColor(0xFF888888);// 刻度线颜色
        stickChart.setLongitudeFontColor(0xFF888888);
        stickChart.setLongitudeColor(0xFF888888);
        stickChart.setLatitudeNum(2);
        stickChart.setLongitudeNum(1);
        stickChart.setStartIndex(-1);
        stickChart.setAxisMarginBottom(0);// 底边距
        stickChart.setDisplayAxisXTitle(false);
        stickChart.setDisplayAxisYTitle(true);
        stickChart.setDisplayLatitude(true);
        stickChart.setDisplayLongitude(true);

        stickChart.setStickBorderColor(0);
        stickChart.setStickFillColor(0xFF00FF00);// 绿色
        stickChart.setDisplayCrossXOnTouch(true);
        stickChart.setEnableCrossOnTouch(false);
    }

    /**
     * DEA and DIF come from the fields computeIndicators filled. The bar list can be longer than
     * mSize, because computeIndicators reuses and extends it, so it is cut to mSize here.
     */
    private void setStickData(MinusStickChart stickChart, ChartDataContainer dataContainer) {
        List<LineSeries> layers = new ArrayList<LineSeries>();
        // layer1 = DEA, layer2 = DIF
        LineSeries layer1 = new LineSeries();
        layer1.setColor(0xffFFFF00);
        LineSeries layer2 = new LineSeries();
        layer2.setColor(0xffFFFFFF);

        List<Double> layerDatas1 = new ArrayList<Double>();
        List<Double> layerDatas2 = new ArrayList<Double>();

        for (int i = 0; i < dataContainer.mSize; i++) {
            ChartPoint pt = (ChartPoint) dataContainer.mOHLCList.get(i);
            layerDatas1.add(pt.getDea());
            layerDatas2.add(pt.getDif());
        }
        layer1.setValues(layerDatas1);
        layers.add(layer1);
        layer2.setValues(layerDatas2);
        layers.add(layer2);

        stickChart.setLineData(layers);
        stickChart.setStickData(dataContainer.mStickList.subList(0, dataContainer.mSize));
        stickChart.setDecimalNum(decimalDigits);
    }

    /**
     * The handler carries the tab name, so a late reply lands in its own container and is drawn
     * only if that tab is still visible. The same object serves as the success listener and the
     * error listener.
     */
    private void requestChartData(String goodsCode, String chartName, int refreshType) {
        String url = null;
        if (GlobalApplication.getInstance().isOldUser()) {
            // Old users get a history URL built from host and port. Others use getServerUrl() as the
            // base address: 闪电图 goes to the tick endpoint, and every other page to the cycle
            // endpoint with the code from chartCycleCode.
            url = buildHistoryUrl(goodsCode, chartCycleCode(chartName));
        } else {
            String queryParams = buildQueryParams(goodsCode);
            if (chartName.endsWith("闪电图")) {
                url = String.format("%s/GetHistoryTikPrice?%s", GlobalApplication.getInstance().getServerUrl(),
                        queryParams);
            } else {
                url = String
                        .format("%s/GetHistoryCycle?cycle=%s&%s", GlobalApplication.getInstance().getServerUrl(), chartCycleCode(chartName), queryParams);
            }
        }
        Logger.debug(TAG, "url=" + url);
        ChartHttpResponseHandler handler = new ChartHttpResponseHandler(this, chartName, refreshType);
        activity.sendRequest(url, handler, handler);
    }

    /**
     * The 分时图 page keeps gkdsTitle, the OHLC header that onChartEvent fills while the line chart
     * is touched. Up to 800 points fit here, against 40 on the tick page.
     */
    private void initLineLayout(View pageLayout) {
        TextView maTextView = (TextView) pageLayout.findViewById(R.id.lineTitle);
        LineChart mLineChart = (LineChart) pageLayout.findViewById(R.id.linechart);
        gkdsTitle = (TextView) pageLayout.findViewById(R.id.lineTitle_gkds);

        mLineChart.setAxisXColor(0xFFCCCCCC);
        mLineChart.setAxisYColor(0xFFCCCCCC);
        mLineChart.setBorderColor(0xFFCCCCCC);
        int fontSize = activity.getResources().getDimensionPixelSize(R.dimen.s_font_size);
        mLineChart.setLongitudeFontSize(fontSize);
        mLineChart.setLatitudeFontSize(fontSize);
        mLineChart.setLongitudeColor(0xFF888888);
        mLineChart.setLongitudeFontColor(0xFF888888);

        mLineChart.setLatitudeNum(4);
        mLineChart.setLongitudeNum(1);
        mLineChart.setStartIndex(-1);
        mLineChart.setLatitudeColor(0xFF888888);// Latitude横向
        mLineChart.setLatitudeFontColor(0xFF888888);
        mLineChart.setMaxPointNum(800);
        mLineChart.setDisplayAxisXTitle(true);// 是否显示轴标题
        mLineChart.setDisplayAxisYTitle(true);
        mLineChart.setDisplayLatitude(true);
        mLineChart.setDisplayLongitude(true);
        mLineChart.setDisplayCrossXOnTouch(true);
        mLineChart.setDisplayCrossYOnTouch(true);
        mLineChart.setChartListener(this);
    }

    /**
     * 刷新分时图
     */
    private void refreshLineView(View pageLayout, boolean adjustView, ChartDataContainer dataContainer) {

        LineChart mLineChart = (LineChart) pageLayout.findViewById(R.id.linechart);
        // 分时线平滑的外层处理
        setupLineData(mLineChart, dataContainer);
        if (adjustView) {
            mLineChart.setNotifyAxisMarginLeft(42);
            mLineChart.setStartIndex(-1);
        }
        mLineChart.invalidate();
        // The title shows the last M5 and AVG10 values. A null series, as calcTimeMA and
        // calcMovingAverage return for an empty container, leaves the title unchanged.
        LineSeries m5Series = mLineChart.getLineData().get(0);
        LineSeries avg10Series = mLineChart.getLineData().get(1);
        if (m5Series.getValues() != null && avg10Series.getValues() != null) {
            double MA5Value = m5Series.getValues().get(m5Series.getValues().size() - 1);
            double AVG10Value = avg10Series.getValues().get(avg10Series.getValues().size() - 1);
            TextView maTextView = (TextView) pageLayout.findViewById(R.id.lineTitle);
            showMa5Ma10Text(maTextView, MA5Value, AVG10Value);
        }

    }

    /**
     * Each tick label is the point's own time, but the values still come from calcTimeMA, so
     * timeLabels must already exist.
     */
    private void setTickData(LineChart mLineChart, ChartDataContainer dataContainer) {
        if (dataContainer.mSize == 0)
            return;

        List<String> labels = new ArrayList<String>();
        for (int x = 0; x < dataContainer.mSize; x++) {
            ChartPoint pt = (ChartPoint) dataContainer.mOHLCList.get(x);
            labels.add(pt.getDate());
        }

        List<LineSeries> mTickSeriesList = new ArrayList<LineSeries>();
        LineSeries mTickSeries = new LineSeries();
        mTickSeries.setTitle("Tick");
        mTickSeries.setColor(0xffffffff);
        List<Double> tickMAValue = calcTimeMA(dataContainer);
        mTickSeries.setValues(tickMAValue);
        mTickSeries.setLabels(labels);
        mTickSeriesList.add(mTickSeries);
        mLineChart.setLineData(mTickSeriesList);
        mLineChart.setDecimalNum(decimalDigits);
    }

    private void initTickLayout(View pageLayout) {
        TextView maTextView = (TextView) pageLayout.findViewById(R.id.lineTitle);
        LineChart mLineChart = (LineChart) pageLayout.findViewById(R.id.linechart);

        mLineChart.setAxisXColor(0xFFCCCCCC);
        mLineChart.setAxisYColor(0xFFCCCCCC);
        mLineChart.setBorderColor(0xFFCCCCCC);
        int fontSize = activity.getResources().getDimensionPixelSize(R.dimen.s_font_size);
        mLineChart.setLongitudeFontSize(fontSize);
        mLineChart.setLatitudeFontSize(fontSize);
        mLineChart.setLongitudeColor(0xFF888888);
        mLineChart.setLongitudeFontColor(0xFF888888);

        mLineChart.setLatitudeNum(4);
        mLineChart.setLongitudeNum(1);
        mLineChart.setStartIndex(-1);
        mLineChart.setLatitudeColor(0xFF888888);// Latitude横向
        mLineChart.setLatitudeFontColor(0xFF888888);

        mLineChart.setMaxPointNum(40);
        mLineChart.setDisplayAxisXTitle(true);
        mLineChart.setDisplayAxisYTitle(true);
        mLineChart.setDisplayLatitude(true);
        mLineChart.setDisplayLongitude(true);

        mLineChart.setDisplayCrossXOnTouch(true);
        mLineChart.setDisplayCrossYOnTouch(true);
        mLineChart.setChartListener(this);
    }

    /**
     * 刷新分时闪电图
     *
     * @param adjustView 初始化视图
     */
    private void refreshTickView(View pageLayout, boolean adjustView, ChartDataContainer dataContainer) {
        LineChart mLineChart = (LineChart) pageLayout.findViewById(R.id.linechart);
        // 闪电图平滑的外层处理
        setTickData(mLineChart, dataContainer);
        if (adjustView) {
            mLineChart.setNotifyAxisMarginLeft(42);
            mLineChart.setStartIndex(-1);
        }
        mLineChart.invalidate();

        // The title shows the last value of the single tick series that setTickData set.
        double TickValue = 0;

        LineSeries tickSeries = mLineChart.getLineData().get(0);
        TickValue = tickSeries.getValues().get(tickSeries.getValues().size() - 1);

        TextView maTextView = (TextView) pageLayout.findViewById(R.id.lineTitle);

        showPriceText(maTextView, TickValue);
    }

    /**
     * Parses the plan array with the fragment's Gson and appends each plan. A JSON error stops at
     * that element and keeps the plans read so far.
     */
    private void parseSettlementPlans(String json) {
        Logger.debug(TAG, "responesurl:" + json);
        currentChartName();
        try {
            JSONArray array = new JSONArray(json);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject chartPlansObj = (JSONObject) array.get(i);
                    Logger.debug(TAG, "jsonsettle:" + chartPlansObj.toString());
                    if (chartPlansObj != null) {
                        ChartSelectPlans chartPlans = gson.fromJson(
                                chartPlansObj.toString(), ChartSelectPlans.class);
                        this.settlementPlans.add(chartPlans);
                        Logger.debug(TAG, "closetime:" + chartPlans.getCloseTime());
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a tab name to the server's cycle code. 分时图 uses the same five-minute cycle as 5分钟线,
     * which matches the five-minute steps in the 分时图 padding and in countOffset. Unknown names and
     * 闪电图 give an empty code.
     */
    private String chartCycleCode(String currentChartName) {
        if (GlobalApplication.getInstance().isOldUser()) {
            if (currentChartName.equals("分时图")) {
                return "2";
            } else if (currentChartName.equals("1分钟线")) {
                return "1";
            } else if (currentChartName.equals("5分钟线")) {
                return "2";
            } else if (currentChartName.equals("30分钟线")) {
                return "3";
            } else if (currentChartName.equals("日线")) {
                return "4";
            }
            return "";
        } else if (currentChartName.equals("闪电图")) {
            return ""; // no cycle code for 闪电图
        } else if (currentChartName.equals("分时图")) {
            return "Minute5";
        } else if (currentChartName.equals("1分钟线")) {
            return "Minute";
        } else if (currentChartName.equals("5分钟线")) {
            return "Minute5";
        } else if (currentChartName.equals("30分钟线")) {
            return "Minute30";
        } else if (currentChartName.equals("4小时线")) {
            return "Minute240";
        } else if (currentChartName.equals("日线")) {
            return "day";
        }
        return "";
    }

    /**
     * Reads the adapter's title for the page, which is also the chartData key.
     */
    private String chartNameAt(int pageIndex) {
        return viewPager.getAdapter().getPageTitle(pageIndex).toString();
    }

    /**
     * Wheel adapter over the fragment's goodsNames; it holds the same list object, so names added
     * later appear without a new adapter.
     */
    static class GoodsAdapter extends AbstractWheelTextAdapter {
        private List<String> goodsNames;
        final ChartFragment fragment;

        protected GoodsAdapter(ChartFragment fragment, Context context) {
            super(context, R.layout.goods_layout, 0);
            this.fragment = fragment;
            this.goodsNames = fragment.goodsNames;
            setItemTextResource(R.id.goods_name);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return this.goodsNames.get(index);
        }

        @Override
        public int getItemsCount() {
            return goodsNames.size();
        }

        @Override
        public View getItem(int i, View view, ViewGroup viewgroup) {
            return super.getItem(i, view, viewgroup);
        }
    }

    /**
     * Per-tab chart data. mSize is the number of points to draw, and it can be below mOHLCList's
     * size after a shorter tick reply; mStickList holds the MACD bars and may be longer still.
     * Readers use mSize and slice the lists with it.
     */
    static class ChartDataContainer {
        final ChartFragment fragment;
        public int mSize;
        public List<OHLCData> mOHLCList;
        public List<StickData> mStickList;

        public ChartDataContainer(ChartFragment fragment) {
            this.fragment = fragment;
            mSize = 0;
            mOHLCList = new ArrayList<OHLCData>();
            mStickList = new ArrayList<StickData>();
        }
    }

    private static class ChartHttpResponseHandler implements Response.ErrorListener,
            Response.Listener<String> {
        String chartName;
        /**
         * The refresh type: 0 for the button, 1 for auto-refresh, 2 for a tab or goods change. It
         * returns to chartHandler as the message's what.
         */
        int messageWhat;
        final ChartFragment fragment;

        public ChartHttpResponseHandler(ChartFragment fragment, String chartName, int messageWhat) {
            this.fragment = fragment;
            this.chartName = "";
            this.chartName = chartName;
            this.messageWhat = messageWhat;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed request hides the progress bar and calls showDataAddError. No message
            // reaches chartHandler, so the chart keeps its last drawing.
            fragment.showDataAddError();
            fragment.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(final String response) {
            if (!fragment.isAdded()) // fragment is destroyed
                return;
            // Parsing runs in this runnable before the message is queued, so the container is
            // complete by the time chartHandler reads it.
            MainThreadRunner.execute(new Runnable() {
                @Override
                public void run() {
                    // The lock on the fragment serialises these container updates with any other
                    // block that locks the fragment.
                    synchronized (fragment) {
                        if (chartName.equals("闪电图")) {
                            fragment.updateTickData(response);
                        } else
                            fragment.parseChartResponse(response, chartName);
                    }
                    fragment.chartHandler.obtainMessage(messageWhat, chartName).sendToTarget();
                }
            });
        }
    }

    /**
     * Takes the raw plan JSON and appends the plans. After a retry from showLoadFailDialog the
     * list can hold repeats, and the last-match rule in buildQueryParams then picks the later
     * copy.
     */
    public void onSettlementPlansLoaded(String goodsCodePlans) {
        this.goodsCodePlans = goodsCodePlans;
        parseSettlementPlans(this.goodsCodePlans);
        Logger.debug(TAG, "mGoodsCodePlans" + goodsCode);
    }

    @Override
    protected void onPricesPushed(String[] codes) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Auto-refresh is stopped whenever the fragment is hidden; only loadGoodsData starts it again.
        if (hidden) {
            stopAutoRefresh();
        }
    }

    /**
     * Switches to the goods at this index in the application's list, copies its prices, and clicks
     * refresh so the visible tab reloads with type 0. The popup passes the wheel index straight
     * in, so goodsNames has to follow the order of getGoodsAt.
     */
    public void selectGoods(int index) {
        Commodity goodsInfo = GlobalApplication.getInstance().getGoodsAt(index);
        goodsCode = goodsInfo.getDisplayName();
        goodsName = goodsInfo.getGoodsCode();
        goodsSort = goodsInfo.getProductType();
        mReferencePrice = goodsInfo.getReferencePrice();
        mMaxValue = goodsInfo.formatBidPrice();
        mMinValue = goodsInfo.formatOpenPrice();
        decimalDigits = 2;
        refreshButton.performClick();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoRefresh();
    }

    //fire when slice touched
    public void showValueAt(int index) {
        if (index >= 0) {
            String currentChartName = currentChartName();
            View pageView = currentPageView();
            ChartDataContainer dataContainer = chartData.get(currentChartName);
            if (currentChartName.equals("分时图")) {
                LineChart mLineChart = ((LineChart) pageView.findViewById(R.id.linechart));
                List<LineSeries> layers = mLineChart.getLineData();
                if (layers.size() > 0) {
                    LineSeries mMa5 = layers.get(0);

                    LineSeries mAVG10 = layers.get(1);

                    // The index must also be below mSize, the number of drawn points.
                    if (index < mMa5.getValues().size() && index < mAVG10.getValues().size()
                            && index < dataContainer.mSize) {
                        double MA5Value = mMa5.getValues().get(index);
                        double AVG10Value = mAVG10.getValues().get(index);
                        TextView maTextView = (TextView) pageView
                                .findViewById(R.id.lineTitle);
                        showMa5Ma10Text(maTextView, MA5Value, AVG10Value);
                    }
                }

            } else if (currentChartName.equals("闪电图")) {
                LineChart mLineChart = ((LineChart) pageView.findViewById(R.id.linechart));
                List<LineSeries> layers = mLineChart.getLineData();
                if (layers.size() > 0) {
                    LineSeries mMa5 = layers.get(0);
                    if (index < mMa5.getValues().size()) {
                        double MA5Value = mMa5.getValues().get(index);
                        TextView maTextView = (TextView) pageView.findViewById(R.id.lineTitle);
                        showPriceText(maTextView, MA5Value);
                    }
                }

            } else {
                if (index < dataContainer.mOHLCList.size()) {
                    ChartPoint pt = (ChartPoint) dataContainer.mOHLCList.get(index);
                    MACandleStickChart mCandleStickChart = (MACandleStickChart) pageView
                            .findViewById(R.id.macandlestickchart);
                    List<LineSeries> layers = mCandleStickChart.getLineData();
                    if (layers.size() > 0) {
                        TextView maTextView = (TextView) pageView
                                .findViewById(R.id.lineTitle);
                        TextView macdTextView = (TextView) pageView
                                .findViewById(R.id.minusstickTitle);
                        // Candle tabs get no padding from calcMovingAverage, so each MA series has
                        // one value per drawn point and is read at the same index as the point.
                        double MA5Value = layers.get(0).getValues().get(index);
                        double MA10Value = layers.get(1).getValues().get(index);
                        double MA15Value = layers.get(2).getValues().get(index);
                        Logger.debug(TAG, "showValue-index=" + index);
                        showMaText(maTextView, pt, MA5Value, MA10Value, MA15Value);
                        showMacdText(macdTextView, pt);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // The plan list must exist before the request, because parseSettlementPlans appends to it.
        this.settlementPlans = new ArrayList<ChartSelectPlans>();
        rootView = inflater.inflate(R.layout.fragment_chart, container, false);
        requestSettlementPlans();
        return rootView;
    }

    public String formatDecimal(double src, int scale) {
        // 保留位数
        String formatStr = "";
        // Scales 0 to 5 give that many decimals; anything else, negatives included, gives 5.
        // DecimalFormat rounds half-even by default, so 0.125 at scale 2 gives 0.12. The decimal
        // separator is always a dot, whatever the locale, so the text parses back as a double.
        switch (scale) {
            case 0:
                formatStr = "0";
                break;
            case 1:
                formatStr = "0.0";
                break;
            case 2:
                formatStr = "0.00";
                break;
            case 3:
                formatStr = "0.000";
                break;
            case 4:
                formatStr = "0.0000";
                break;
            case 5:
                formatStr = "0.00000";
                break;
            default:
                formatStr = "0.00000";
                break;
        }
        DecimalFormat df = new DecimalFormat(formatStr, DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(src);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // activity must be set before initViews, which reads resources through it; getView returns
        // the root inflated in onCreateView.
        activity = (BaseActivity) getActivity();
        contentView = getView();

        initViews();

    }

    @Override
    public void onRefresh() {
        System.gc();
        // Reloads the goods and, through the refresh click, the visible chart.
        loadGoodsData();
    }

    @Override
    public void onChartEvent(int eventType, GridChart chart) {
        // On a touch, the header shows the values at the touched index. Subtracting countOffset
        // turns an axis index into a point index, because the 分时图 axis has padding before the
        // first bar, and the OHLC header appears only when that index lies in the list. At touch
        // end the OHLC header is hidden and the regular title shown again.
        switch (eventType) {
            case GridChart.EVENT_TOUCH: {

                ChartDataContainer dataContainer = chartData.get(currentChartName());
                float position = chart.getTouchPosition();
                if (position <= 0.0f) {
                    // A position of 0 or less shows the last drawn point, index mSize - 1.
                    showValueAt(dataContainer.mSize - 1);
                } else {
                    showValueAt(chart.getDataIndex(position));
                }
                if ("分时图".equals(currentChartName())) {
                    // With offset 2, touch index 5 gives point 3, while index 1 gives -1 and
                    // nothing is shown. Any exception from the lookup is swallowed, and the header
                    // stays as it was.
                    if (chart.getDataIndex(position) < countOffset(dataContainer)
                            + dataContainer.mOHLCList.size() && chart.getDataIndex(position) - countOffset(dataContainer) >= 0
                            && dataContainer.mOHLCList.size() > 0) {
                        Logger.debug(TAG,
                                "high:" + (chart.getDataIndex(position) - countOffset(dataContainer))
                                        + "Open:"
                                        + (chart.getDataIndex(position) - countOffset(dataContainer))
                                        + "Low:"
                                        + (chart.getDataIndex(position) - countOffset(dataContainer))
                                        + "close:"
                                        + (chart.getDataIndex(position) - countOffset(dataContainer)));
                        try {
                            showOhlcText(gkdsTitle, dataContainer.mOHLCList
                                    .get(chart.getDataIndex(position) - countOffset(dataContainer))
                                    .getHigh(), dataContainer.mOHLCList
                                            .get(chart.getDataIndex(position) - countOffset(dataContainer))
                                            .getOpen(), dataContainer.mOHLCList
                                                    .get(chart.getDataIndex(position) - countOffset(dataContainer))
                                                    .getLow(), dataContainer.mOHLCList
                                                            .get(chart.getDataIndex(position) - countOffset(dataContainer))
                                                            .getClose());
                        } catch (Exception e) {

                        }
                    }
                } else if ("分时图".equals(currentChartName())
                        && "闪电图".equals(currentChartName())) {

                } else {
                    // On candle tabs the same subtraction runs with this container's first bar and
                    // timeLabels, and countOffset gives 0 when its lookup throws.
                    if (chart.getDataIndex(position) < countOffset(dataContainer)
                            + dataContainer.mOHLCList.size() && chart.getDataIndex(position) - countOffset(dataContainer) >= 0
                            && dataContainer.mOHLCList.size() > 0) {
                        try {
                            // 显示高开低收。十字光标
                            showOhlcText((TextView) currentPageView().findViewById(
                                    R.id.lineTitle_t_gkds),
                                    dataContainer.mOHLCList
                                            .get(chart.getDataIndex(position)
                                                    - countOffset(dataContainer))
                                            .getHigh(), dataContainer.mOHLCList
                                                    .get(chart.getDataIndex(position)
                                                            - countOffset(dataContainer))
                                                    .getOpen(), dataContainer.mOHLCList
                                                            .get(chart.getDataIndex(position)
                                                                    - countOffset(dataContainer))
                                                            .getLow(), dataContainer.mOHLCList
                                                                    .get(chart.getDataIndex(position)
                                                                            - countOffset(dataContainer))
                                                                    .getClose());
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            }
            case GridChart.EVENT_TOUCH_END:
                if ("分时图".equals(currentChartName())) {
                    gkdsTitle.setVisibility(View.GONE);
                    rootView.findViewById(R.id.lineTitle).setVisibility(View.VISIBLE);
                } else if ("分时图".equals(currentChartName())
                        && "闪电图".equals(currentChartName())) {

                } else {
                    currentPageView().findViewById(R.id.lineTitle_t_gkds).setVisibility(
                            View.GONE);
                    currentPageView().findViewById(R.id.lineTitle).setVisibility(
                            View.VISIBLE);
                }
                break;
        }
    }

    // 价位显示
    public void showPriceText(TextView lineTitle, double MA5Value) {
        // Prints the value after the 价位 label in white, at decimalDigits places.
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimalDigits);
        format.setMinimumFractionDigits(decimalDigits);
        String titleText = "<font color='#FFFFFF'>价位:%s </font>";
        lineTitle.setText(Html.fromHtml(String.format(titleText, format.format(MA5Value))));

    }

    // 分时图 ma线 刷新
    public void showMa5Ma10Text(TextView lineTitle, double MA5Value, double AVG10Value) {
        // The colours match the M5 and AVG10 series set in setupLineData.
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimalDigits);
        format.setMinimumFractionDigits(decimalDigits);
        String titleText = "<font color='#66CCFF'>M5:%s </font>";
        titleText += "<font color='#FFFF00'>AVG10:%s</font>";
        lineTitle.setText(Html.fromHtml(String.format(titleText, format.format(MA5Value), format.format(AVG10Value))));

    }

    public void showOhlcText(TextView lineTitle, double highValue, double openValue,
                             double lowValue, double closeValue) {
        // Shows the OHLC header and hides the page's regular title; onChartEvent reverses this at
        // touch end.
        lineTitle.setVisibility(View.VISIBLE);
        currentPageView().findViewById(R.id.lineTitle).setVisibility(View.GONE);
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimalDigits);
        format.setMinimumFractionDigits(decimalDigits);
        String highValueStr = format.format(highValue);
        String openValueStr = format.format(openValue);
        String lowValueStr = format.format(lowValue);
        String closeValueStr = format.format(closeValue);
        String titleText = getString(R.string.open_price) + " : %s "
                + getString(R.string.tas_high_title) + ": %s " + getString(R.string.tas_low_title)
                + " : %s " + getString(R.string.shou) + " : %s ";
        // The template reads open, high, low, close, but callers pass high, open, low, close.
        // Passing openValue before highValue here is what puts each number under its own label.
        lineTitle.setText(Html.fromHtml(String.format(titleText, openValueStr, highValueStr,
                lowValueStr, closeValueStr)));
        System.gc();
    }

    /**
     * 显示进度并请求图表数据
     */
    private void loadChartWithProgress(String goodsCode, String currentChartName, int refreshType) {
        // The bar is hidden again by chartHandler, only when the reply's tab is visible, or by the
        // error listener.
        progressBar.setVisibility(View.VISIBLE);
        requestChartData(goodsCode, currentChartName, refreshType);
    }

    /**
     * 解析数据更新对象数据
     */
    private void parseChartResponse(String response, String chartName) {

        // Replaces the tab's points with the reply. A reply containing "GoodsQuotes" is read as an
        // object holding that array, anything else as a bare array. Entries are read last to
        // first, so the last JSON entry becomes index 0. An empty array leaves mSize at 0, and
        // refreshChart then skips drawing.
        Logger.debug(TAG, "chartName=" + chartName);
        // k线时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        if (chartName == "日线") {
            // k线时间格式
            dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        } else if (chartName == "分时图") {
            // k线时间格式
            dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        }
        JSONArray jsonArray;
        try {
            if (response.contains("GoodsQuotes")) {
                JSONObject jsonObject = new JSONObject(response);
                jsonArray = jsonObject.getJSONArray("GoodsQuotes");
            } else
                jsonArray = new JSONArray(response);
            ChartDataContainer dataContainer = chartData.get(chartName);
            // Old points are dropped before the new ones are added.
            dataContainer.mOHLCList.clear();
            dataContainer.mSize = jsonArray.length();
            if (dataContainer.mSize == 0)
                return;
            List<OHLCData> newOHLCData = new ArrayList<OHLCData>();
            int originSize = dataContainer.mOHLCList.size();
            for (int i = dataContainer.mSize - 1; i >= 0; i--) {
                JSONObject cycleObj = (JSONObject) jsonArray.get(i);
                ChartCycleJson cycleJsonObj = parseCycleJson(cycleObj);
                String label = dateFormat.format(cycleJsonObj.getStartTime());

                if (dataContainer.mSize - 1 - i < originSize) {
                    // not insert
                    ChartPoint ohlc = (ChartPoint) dataContainer.mOHLCList
                            .get(dataContainer.mSize - 1 - i);
                    ohlc.reset();
                    ohlc.setOpen(cycleJsonObj.getOpened());
                    ohlc.setClose(cycleJsonObj.getClosed());
                    ohlc.setHigh(cycleJsonObj.getHighest());
                    ohlc.setLow(cycleJsonObj.getLowest());
                    ohlc.setDate(label);
                    Logger.debug(TAG,
                            "getclsoe:" + cycleJsonObj.getClosed());
                } else {
                    // to insert
                    ChartPoint pt = new ChartPoint(cycleJsonObj.getOpened(),
                            cycleJsonObj.getHighest(), cycleJsonObj.getLowest(),
                            cycleJsonObj.getClosed(), label);
                    newOHLCData.add(pt);
                }
            }
            if (newOHLCData.size() > 0)
                dataContainer.mOHLCList.addAll(newOHLCData);

            // resync size

            dataContainer.mSize = dataContainer.mOHLCList.size();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (chartName != "分时图") {
            computeIndicators(chartName);
        }
    }

    // 计算MACD指标值
    private void computeIndicators(String chartName) {

        // Fills EMA, DIF, DEA and MACD on each point in index order, each from the previous
        // point's stored values through PriceCalculator, so the loop has to start at 0. The first
        // point seeds both EMAs with its own close and sets DIF, DEA and MACD to zero.
        ChartDataContainer dataContainer = chartData.get(chartName);
        int mSize = dataContainer.mSize;
        List<OHLCData> mOHLCList = dataContainer.mOHLCList;
        List<StickData> mStickList = dataContainer.mStickList;
        if (mSize <= 0 || mOHLCList.size() == 0 || mSize > mOHLCList.size())
            return;
        for (int i = 0; i < mSize; i++) {
            ChartPoint pt = (ChartPoint) mOHLCList.get(i);
            double close = pt.getClose();
            double emaShort, emaLong, dif, dea, macd;
            if (i == 0) {
                emaShort = close;
                emaLong = close;
                dif = 0;
                dea = 0;
                macd = 0;
            } else {
                ChartPoint lastPt = (ChartPoint) mOHLCList.get(i - 1);
                emaShort = PriceCalculator.calcEmaShort(lastPt.getEmaShort(), close);
                emaLong = PriceCalculator.calcEmaLong(lastPt.getEmaLong(), close);
                dif = PriceCalculator.calcDif(emaShort, emaLong);
                dea = PriceCalculator.calcDea(lastPt.getDea(), dif);
                macd = PriceCalculator.calcMacd(dif, dea);
            }

            pt.setEmaShort(emaShort);
            pt.setEmaLong(emaLong);
            pt.setDif(dif);
            pt.setDea(dea);
            pt.setMacd(macd);

            // Bars are reused in place while the list is long enough and appended after that. The
            // list is never cut, so it can keep bars from a longer earlier reply. A positive MACD
            // gives a bar from 0 up to the value, and any other value a bar from the value up to
            // 0.
            if (i < mStickList.size()) {
                StickData stick = mStickList.get(i);
                if (macd > 0) {
                    stick.setHigh(macd);
                    stick.setLow(0);
                } else {
                    stick.setHigh(0);
                    stick.setLow(macd);
                }
            } else {
                if (macd > 0) {
                    StickData stick = new StickData(macd, 0, 2014);
                    mStickList.add(stick);
                } else {
                    StickData stick = new StickData(0, macd, 2014);
                    mStickList.add(stick);
                }
            }
        }
    }

    // k线时间轴
    private void buildTimeAxis(String currentChartName) {
        // The spacing is one minute only for a name equal to "Minute"; any other name gives five
        // minutes.
        String minutefrequency = "Minute";// 分钟频率
        if ("Minute".equals(currentChartName)) {
            minutefrequency = "60000";// 1分钟线
        } else {
            minutefrequency = "300000"; // 5分钟线 其他图
        }
        int minutesSpan = Integer.parseInt(minutefrequency);
        long mSettlementEndTime = currentPlan.getCloseTime().getTime();
        long mSettlementStartTime = currentPlan.getOpenTime().getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Logger.debug(
                TAG,
                "nomorlTime:" + (mSettlementEndTime - mSettlementStartTime)
                        + " ," + mSettlementEndTime + " ,"
                        + mSettlementStartTime);
        timeLabels = new ArrayList<String>();
        // Labels run from the plan's open time to its close time, and include the close when it
        // falls on a step. An open of 09:00, a close of 09:10 and five-minute steps give 09:00,
        // 09:05 and 09:10; 09:15 fails the test against 09:14:59.999.
        while (mSettlementStartTime < mSettlementEndTime + minutesSpan - 1) {

            timeLabels.add(dateFormat.format(new Date(mSettlementStartTime)));
            mSettlementStartTime += minutesSpan;
        }
    }

    // 获取队列参数
    private String buildQueryParams(String goodsCode) {
        // Builds the query string for the newer endpoints. 分时图 asks for every record between the
        // plan's open and close, and other tabs ask for up to 360 records ending now.
        String openTime = null;// 闪电图 分时图时间
        String closeTime = null;// 闪电图 分时图时间
        String locationOpenTime = null;
        SimpleDateFormat endTimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Calendar endTimeCal = Calendar.getInstance();
        endTimeCal.setTime(new Date());
        endTimeCal.add(Calendar.DATE, 1);
        // Each plan whose sort text equals goodsSort and whose exchange code matches replaces
        // currentPlan, so the last match wins; with no match the earlier plan stays.
        if (settlementPlans.size() > 0) {
            for (int i = 0; i < settlementPlans.size(); i++) {
                if (String.valueOf(settlementPlans.get(i).getSort()).equals(
                        goodsSort)
                        && GlobalApplication.getInstance()
                        .getExchangeCode()
                        .equals(settlementPlans
                                .get(i).getExchangeCode())) {
                    currentPlan = settlementPlans.get(i);
                }
            }
            // Only spaces and colons are percent-encoded, by hand, so a time of 09:30:00 becomes
            // 09%3A30%3A00.
            closeTime = endTimeSdf.format(currentPlan.getCloseTime()).replace(" ", "%20")
                    .replace(":", "%3A");
            locationOpenTime = endTimeSdf.format(currentPlan.getOpenTime()).replace(" ", "%20")
                    .replace(":", "%3A");
            openTime = locationOpenTime;
        } else if (currentChartName().equals("分时图")) {
            return openTime;
        }
        // requestChartData passes the goods code; currentChartName() is the visible tab. The
        // code is left-padded with
        // encoded spaces to 6 characters, and the exchange code to 3. Lengths count raw
        // characters, so exchange "1" and code "AG" give %20%201%20%20%20%20AG.
        int pending = 6 - goodsCode.length();
        for (; pending > 0; pending--) {
            goodsCode = "%20" + goodsCode;
        }
        String exchangeCode = GlobalApplication.getInstance().getExchangeCode();
        pending = 3 - exchangeCode.length();
        for (; pending > 0; pending--) {
            exchangeCode = "%20" + exchangeCode;
        }
        String symbol = exchangeCode + goodsCode;
        if ("分时图".equals(currentChartName())) {
            openTime = String.format("symbol=%s&startTime=%s&endTime=%s&topN=%s",
                    symbol, openTime, closeTime, -1);
        } else {
            openTime = String.format("symbol=%s&startTime=%s&endTime=%s&topN=%s",
                    symbol, "2002-7-18", currentTimeString()
                            .replace(" ", "T"), 360);
        }
        return openTime;
    }

    private void updateTickData(String tickJson) {
        Logger.debug(TAG, "updateTickData");
        // Tick replies update the 闪电图 container in place. Entries are read last to first; those
        // that fit overwrite existing points by index, keeping only price and time, and the rest
        // are appended with zero open, high and low. With 3 stored points and 5 ticks, indexes 0
        // to 2 are overwritten and 3 and 4 appended.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        try {
            JSONArray jsonArray = new JSONArray(tickJson);
            ChartDataContainer dataContainer = chartData.get("闪电图");
            dataContainer.mSize = jsonArray.length();
            // An empty reply sets mSize to 0, so refreshChart draws nothing, while the old points
            // stay in the list past mSize.
            if (dataContainer.mSize == 0)
                return;
            List<OHLCData> newOHLCData = new ArrayList<OHLCData>();
            int originSize = dataContainer.mOHLCList.size();
            for (int i = dataContainer.mSize - 1; i >= 0; i--) {
                JSONObject cycleObj = (JSONObject) jsonArray.get(i);
                ChartTickJson cycleJsonObj = gson.fromJson(cycleObj.toString(), ChartTickJson.class);
                String label = dateFormat.format(cycleJsonObj.getAtTime());
                if (dataContainer.mSize - 1 - i < originSize) {
                    // not insert
                    ChartPoint ohlc = (ChartPoint) dataContainer.mOHLCList
                            .get(dataContainer.mSize - 1 - i);
                    ohlc.reset();
                    ohlc.setClose(cycleJsonObj.getPrice());
                    ohlc.setDate(label);
                } else {
                    // to insert
                    ChartPoint pt = new ChartPoint(0.0, 0.0, 0.0,
                            cycleJsonObj.getPrice(), label);
                    newOHLCData.add(pt);
                }
            }

            if (newOHLCData.size() > 0)
                dataContainer.mOHLCList.addAll(newOHLCData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void requestSettlementPlans() {
        // The plan URL is built from getServerUrl(), and ChartPlansLoader receives it together
        // with this fragment.
        settlementUrl = String.format("%s/GetLastSettlementPlans",
                GlobalApplication.getInstance().getServerUrl());
        ChartPlansLoader.loadPlans(settlementUrl, this);
        Logger.debug(TAG, "settelurl=" + settlementUrl);
    }

    // 按时间轴生成分时价格序列
    private List<Double> calcTimeMA(ChartDataContainer dataContainer) {
        // Returns one price per axis label. Labels earlier than the first point, on the plan's
        // open day, and on the 分时图 tab get the reference price, each pushing the data index back
        // by one. Later labels take the closes in order, and once the points run out the last
        // value repeats to the end of the axis. An empty or short container gives null.
        if (dataContainer.mSize == 0 || dataContainer.mOHLCList.size() == 0)
            return null;

        if (dataContainer.mSize > dataContainer.mOHLCList.size())
            return null;

        List<Double> movingAverages = new ArrayList<Double>();

        long valueTime = 0;// 当前点对应的时间
        long labelTime = 0;// 时间轴上的时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat cycCurrentDateFormat = new SimpleDateFormat("MM-dd",
                Locale.CHINA);
        Calendar cucCurrentCal = Calendar.getInstance();
        cucCurrentCal.setTime(new Date());
        cycCurrentDateFormat.format(cucCurrentCal.getTime());
        String time = dataContainer.mOHLCList.get(0).getDate();// 当前的k线
        double values = 0;
        int offset = 0;
        int countOffsize = dataContainer.mSize;
        movingAverages.clear();
        try {
            valueTime = dateFormat.parse(time).getTime();// k线时间
            Logger.debug(TAG, "mSize:" + dataContainer.mSize);// k线条数
            String openTime = cycCurrentDateFormat.format(currentPlan
                    .getOpenTime());
            for (int i = 0; i < timeLabels.size(); i++) {
                String labelTimes = timeLabels.get(i).split(" ")[1];
                labelTime = dateFormat.parse(labelTimes).getTime();

                // With labels 09:00 to 09:15, two points at 09:10 and 09:15 closing at 5 and 6,
                // and a reference price of 4, the series is 4, 4, 5, 6; the offset reaches 2, so
                // label 2 reads point 0.
                if (labelTime < valueTime
                        && cycCurrentDateFormat.parse(timeLabels.get(i).split(" ")[0]).getTime() == cycCurrentDateFormat
                        .parse(openTime).getTime()
                        && currentChartName().equals("分时图")) {
                    values = Double.parseDouble(mReferencePrice);
                    offset = i + 1;
                    countOffsize = dataContainer.mSize + i + 1;
                } else {
                    // countOffsize is the label index where the data ends: mSize plus the number
                    // of padding labels.
                    if (i < countOffsize) {// 遍历完所有k线点

                        if (dataContainer.mOHLCList.size() == 0) {
                            return null;
                        }
                        values = dataContainer.mOHLCList.get(i - offset)
                                .getClose();
                        Logger.debug(TAG, "dataContainer:" + values);
                    }
                }
                movingAverages.add(values);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return movingAverages;
    }

    // 计算第一根k线前时间轴上的空白点个数
    public int countOffset(ChartDataContainer dataContainer) {
        // Counts whole five-minute steps from the first axis label to the first point, using HH:mm
        // only: a label at 09:00 and a first point at 09:12 give 12 / 5 = 2, truncated. A point
        // earlier than the label gives a negative count. An empty list gives 0, and so does an
        // exception outside the parsing, such as timeLabels not yet built.
        int result = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            long offset = 0;
            if (dataContainer.mOHLCList.size() == 0
                    || dataContainer.mOHLCList == null) {
                result = 0;
            } else {

                String time = dataContainer.mOHLCList.get(0).getDate();// 第一个k线点的时间
                String label = timeLabels.get(0).split(" ")[1];// 时间轴上第一个时间
                long value = 0;
                try {
                    value = dateFormat.parse(time).getTime();
                    offset = dateFormat.parse(label).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                result = (int) ((value - offset) / (5 * 60 * 1000));// k线数据的偏移
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void showLoadFailDialog() {

        progressBar.setVisibility(View.GONE);
        // The dialog is shown only while the activity exists and is not finishing. OK shows the
        // progress bar again and requests the settlement plans once more.
        if (getActivity() != null
                && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.chart_tips);
            builder.setMessage(R.string.chart_timetab_unload);
            builder.setPositiveButton(R.string.TITLE_OK_NAME,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setVisibility(View.VISIBLE);
                            requestSettlementPlans();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    public String currentTimeString() {
        // Uses the default locale and time zone; buildQueryParams turns the space into T.
        Date curDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(curDate);
    }

    public void startAutoRefresh() {
        // The timer and the task are created lazily and kept until stopAutoRefresh, the only place
        // that clears them.
        if (autoRefreshTimer == null)
            autoRefreshTimer = new Timer();
        if (autoRefreshTask == null)
            autoRefreshTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.debug(TAG, "Chart AutoRefresh!");
                    // Refresh type 1 redraws without resetting the view, the same as the refresh
                    // button's type 0. The request is made on the main thread, which owns the
                    // pager and the current plan.
                    MainThreadRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            requestChartData(goodsCode, currentChartName(), 1);
                        }
                    });
                }
            };

        if (autoRefreshTimer != null && autoRefreshTask != null
                && !autoRefreshRunning) {
            // The first run comes 20 s after start, then every 15 s; the Timer's thread hands
            // each run to the main thread. The running flag stops the same task from being
            // scheduled twice, which Timer rejects with IllegalStateException.
            autoRefreshTimer.schedule(autoRefreshTask, 20000, 15000);
        }
        autoRefreshRunning = true;
    }

    public void stopAutoRefresh() {
        // Timer.cancel ends the timer's thread, and a cancelled Timer or TimerTask cannot be
        // scheduled again, so both are nulled and startAutoRefresh creates fresh ones.
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
            autoRefreshTimer = null;
        }

        if (autoRefreshTask != null) {
            autoRefreshTask.cancel();
            autoRefreshTask = null;
        }

        autoRefreshRunning = false;
    }

    // 刷新图表
    public void refreshChart(boolean initView) {
        // Draws the visible tab from its container, choosing the line, tick or candle path by
        // name. A container with mSize 0 leaves the page untouched, and initView is true only for
        // refresh type 2.
        Logger.debug(TAG, "refreshChart");
        String chartName = currentChartName();
        ChartDataContainer chartDataContainer = chartData.get(chartName);
        if (chartDataContainer.mSize != 0) {
            if (chartName.equals("分时图")) {
                refreshLineView(currentPageView(), initView, chartDataContainer);
            } else if (chartName.equals("闪电图")) {
                refreshTickView(currentPageView(), initView, chartDataContainer);
            } else {
                refreshCandleView(currentPageView(), initView, chartDataContainer);
            }
        }
    }

}
