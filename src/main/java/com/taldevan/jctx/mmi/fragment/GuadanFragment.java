/*
 * Shows the account's pending orders in an expandable list and cancels them by sending a packaged
 * request. loadOrderList walks every Commodity in the global goods map. For each of its positions
 * it builds a seven-key row for a SimpleAdapter and, in the same pass, a TradeData in tradeList,
 * so one list position indexes both. cancelOrder reads tradeList at a given position, wraps a JSON
 * request in a PackageObj and sends it while a progress dialog is shown. onIntent handles replies:
 * for the "com.taldevan.jctx.xjjy" action it copies margin figures into the global account,
 * removes matching positions from the goods map and shows a result dialog.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.AccountFields;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.TextHolder;
import com.taldevan.jctx.business.data.TradeData;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.business.global.MuchService;
import com.taldevan.jctx.mobile_core.ctrl.ActionSlideExpandableListView;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.DoubleUtils;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists pending orders built from the positions of every commodity in the global goods map, sends
 * cancel requests for them, and handles the "com.taldevan.jctx.xjjy" replies.
 */
public class GuadanFragment extends BaseFragment {

    /**
     * Bound in initViews; both buttons share clickListener.
     */
    Button guaDanButton;
    Button traderButton;
    /**
     * Set to the hosting activity in onActivityCreated and null before then; used for progress
     * dialogs, as the adapter context and to start the query service.
     */
    BaseActivity activity;
    SimpleAdapter adapter = null;
    private View rootView;
    private ActionSlideExpandableListView listView;
    /**
     * Entry i holds the display name, goods code, direction and trade number of adapter row i,
     * which cancelOrder reads by position; cleared and rebuilt on every loadOrderList.
     */
    private ArrayList<TradeData> tradeList = new ArrayList<>();
    private View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * The background of traderButton, restarted each time onIntent receives an intent.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Rebuilds the list only from data already held in the goods map; it sends no query.
     */
    private void refreshOrders() {
        loadOrderList();
    }

    /**
     * Needs rootView, so it runs only after onActivityCreated has called getView; the cast at the
     * end throws ClassCastException if the trader button's background is not an AnimationDrawable.
     */
    private void initViews() {
        listView = (ActionSlideExpandableListView) rootView
                .findViewById(R.id.guadanList);
        final ItemActionListener itemActionListener = new ItemActionListener(this);
        // R.id.GuadanCancel1 is passed for both id arguments, and item actions go to an
        // ItemActionListener holding this fragment.
        listView.setItemActionListener(itemActionListener, R.id.GuadanCancel1, R.id.GuadanCancel1);

        guaDanButton = (Button) rootView.findViewById(R.id.GuaDanR);
        traderButton = (Button) rootView.findViewById(R.id.TraderButton);
        guaDanButton.setOnClickListener(clickListener);
        traderButton.setOnClickListener(clickListener);

        loadingAnimation = (AnimationDrawable) traderButton.getBackground();
    }

    /**
     * Builds display rows and tradeList together from the positions of every commodity, then
     * replaces the list's adapter; rows appear in the goods map's iteration order.
     */
    final void loadOrderList() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        Iterator<Map.Entry<String, Commodity>> entries = GlobalApplication
                .getInstance().getGoodsMap().entrySet().iterator();

        NumberFormat f = NumberFormat.getInstance();
        f.setGroupingUsed(false);
        f.setMinimumFractionDigits(2);
        f.setMaximumFractionDigits(2);

        // Clearing first keeps tradeList the same length and order as the rows built below.
        tradeList.clear();
        while (entries.hasNext()) {
            Map.Entry<String, Commodity> mapNext = entries.next();
            Commodity commodity = mapNext.getValue();
            // A null commodity adds neither a row nor a TradeData, so the two lists stay aligned.
            if (commodity == null) {
                continue;
            }

            ArrayList<AccountFields> ordersList = commodity.getPositions();
            if (ordersList.size() > 0) {
                for (int j = 0; j < ordersList.size(); j++) {
                    AccountFields order = ordersList.get(j);
                    double qty = NumberUtils.toDouble(order.getMaxCloseQty());                   //手数
                    double limitPrice = NumberUtils.toDouble(order.getIncQty());                   //限价
                    double frozenMargin = NumberUtils.toDouble(order.getBuyOrSell());                    //冻结保证金
                    String deadLine = order.getCode();
                    // "1" = day order, "2" = week order, otherwise good until cancelled
                    String timeStr;
                    if (deadLine.equals("1")) {
                        timeStr = getResources().getString(R.string.trade_day);
                    } else if (deadLine.equals("2")) {
                        timeStr = getResources().getString(R.string.trade_week);
                    } else {
                        timeStr = getResources().getString(R.string.trade_always);
                    }
                    String tradeNo = order.getAsk();                            //合同编号
                    String tradeTime = order.getBid();
                    double slPrice = NumberUtils.toDouble(order.getMinQty());        //止损价
                    double tpPrice = NumberUtils.toDouble(order.getMaxQty());

                    String buySell = order.getName();
                    String direction;
                    // Only "b" or "B" shows as buy; any other value, including an empty string,
                    // shows as sell.
                    if (buySell.equalsIgnoreCase("b")) {
                        direction = "买";
                    } else {
                        direction = "卖";
                    }


                    HashMap<String, Object> map = new HashMap<>();
                    map.put("T1", String.format("单号 %s", tradeNo));               //成交单号
                    map.put("T2", NumberUtils.formatTime(tradeTime));    //成交时间
                    map.put("T3", commodity.getGoodsCode());                         //商品代码
                    // The limit price is formatted with the decimal pattern CommonUtils derives
                    // from the commodity's formatLastPrice, the same pattern used for T6 and T7.
                    map.put("T4", String.format("限价 %s", CommonUtils.getDecimalFormat(commodity.formatLastPrice()).format(limitPrice)));           //限价
                    // Example: direction "买", qty 3 and frozenMargin 120.5 give "买3.0手，冻结120.5，"
                    // followed by the validity text, because both doubles print through their
                    // default string form.
                    map.put("T5", String.format("%s%s手，冻结%s，%s", direction, String.valueOf(qty), Double.valueOf(frozenMargin), timeStr));
                    // A stop-loss equal to zero under DoubleUtils.compare leaves the field blank;
                    // for example, 0 gives "" while 1850.5 goes through the commodity's pattern.
                    // T7 treats take-profit the same way.
                    map.put("T6", DoubleUtils.compare(slPrice, 0) == 0 ? "" : CommonUtils.getDecimalFormat(commodity.formatLastPrice()).format(slPrice));//止损
                    map.put("T7", DoubleUtils.compare(tpPrice, 0) == 0 ? "" : CommonUtils.getDecimalFormat(commodity.formatLastPrice()).format(tpPrice));//止盈
                    list.add(map);
                    // Added right after its row, so the index of this TradeData matches the row's
                    // index.
                    TradeData trade = new TradeData(commodity.getDisplayName(), commodity.getGoodsCode());
                    trade.setBuyOrSell(buySell);
                    trade.setOpenTradeNo(tradeNo);
                    tradeList.add(trade);
                }
            }
        }

        // The key array and the id array pair up in order, so T1 fills GuaDanItem1 and T6 fills
        // GuadanSLValue.
        adapter = new SimpleAdapter(activity, list,
                R.layout.guadan_items, new String[]{"T1",
                "T2", "T3", "T4", "T5", "T6", "T7"},
                new int[]{R.id.GuaDanItem1,
                        R.id.GuaDanItem2, R.id.GuaDanItem3, R.id.GuaDanItem4,
                        R.id.GuaDanItem5, R.id.GuadanSLValue, R.id.GuadanTPValue});

        // Each item shows the normal zone and expands into the GuadanExpandable zone.
        listView.setAdapter(adapter,
                R.id.GuadanNormalZone, R.id.GuadanExpandable);
    }

    /**
     * For each reply element, looks up the commodity by GoodsCode and removes only the first
     * position whose getAsk equals TradeNo; for example, {"GoodsCode":"A","TradeNo":"7"} drops one
     * matching position from commodity A. A null array changes nothing.
     */
    private void removeCancelledOrders(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            HashMap<String, Commodity> goods = GlobalApplication.getInstance().getGoodsMap();
            for (int i = 0; i < jsonArray.length(); i++) {
                String crtGoodsCode = jsonArray.getJSONObject(i).getString("GoodsCode");
                String tradeNo = jsonArray.getJSONObject(i).getString("TradeNo");
                ArrayList<AccountFields> positions = goods.get(crtGoodsCode).getPositions();
                Iterator<AccountFields> it = positions.iterator();
                while (it.hasNext()) {
                    AccountFields position = it.next();
                    if (position.getAsk().equals(tradeNo)) {
                        // Removing through the iterator avoids a ConcurrentModificationException,
                        // and the break ends the scan after the first match.
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The position must be within tradeList, or get throws IndexOutOfBoundsException; it sends one
     * cancel request for that row's contract.
     */
    void cancelOrder(int position) {
        TradeData order = tradeList.get(position);
        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();
        String mid = GlobalApplication.getInstance().getMid();
        String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
        String sessionUid = GlobalApplication.getInstance().getSessionUid();

        //组包
        PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 0xFF);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        // Each package takes a fresh serial from CommonUtils.nextMessageSerial.
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());
        packageObj.setMainClassNumber((byte) 0x19);
        packageObj.setSubClassNumber((short) 0x65);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject json = new JSONObject();
        JSONObject root = new JSONObject();
        JSONObject mitRoot = new JSONObject();
        // The request body nests as {"MiTRRoot":{"Root":{...}}}, with every quantity and price
        // sent as the string "0".
        try {
            mitRoot.put("funcCode", "101");
            mitRoot.put("OperatorId", GlobalApplication.getInstance().getUid());
            mitRoot.put("Mid", mid);
            mitRoot.put("SerialNumber", CommonUtils.nextSerialNumber());
            mitRoot.put("SessionInfo", sessionInfo);
            mitRoot.put("SessionUid", sessionUid);
            mitRoot.put("BuyOrSell", order.getBuyOrSell());
            mitRoot.put("ContractNo", order.getOpenTradeNo());
            mitRoot.put("Deadline", "");
            mitRoot.put("ForceToLimitServer", "1");
            mitRoot.put("GoodsCode", order.getCode());
            mitRoot.put("MixOpenQty", "0");
            mitRoot.put("OperatorType", "1");
            mitRoot.put("PtSubRange", "0");
            mitRoot.put("Qty", "0");
            mitRoot.put("RelationTradeNo", "");
            mitRoot.put("SLPrice", "0");
            mitRoot.put("TPPrice", "0");
            mitRoot.put("TradeFlag", "K");
            mitRoot.put("ExPrice", "0");

            root.put("Root", mitRoot);
            json.put("MiTRRoot", root);
            // If either exception below is caught, the stack trace is printed and the package is
            // still completed and sent without this content.
            packageObj.setContent(json.toString().getBytes("UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 0xEE);
        try {
            // The progress dialog is shown before sending and is dismissed in onIntent when a
            // reply arrives; a send exception is only printed.
            activity.showProgress(getString(R.string.cancel_order_proc));
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startQuery() {
        // Asks MuchService to run the query by starting it with the
        // "com.taldevan.jctx.QueryLimited" action.
        Intent xjjyIntent = new Intent();
        xjjyIntent.setAction("com.taldevan.jctx.QueryLimited");
        xjjyIntent.setClass(activity, MuchService.class);
        activity.startService(xjjyIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; views are looked up later in onActivityCreated.
        return inflater.inflate(R.layout.fragment_guadan, container, false);
    }

    @Override
    public void onRefresh() {
        refreshOrders();
    }

    @Override
    public void onIntent(Context context, Intent intent) {
        // AnimationDrawable.start does nothing while the animation is running, so stopping first
        // restarts it from the first frame.
        loadingAnimation.stop();
        loadingAnimation.start();
        String action = intent.getAction();
        // These two actions return before the progress dialog is dismissed and before any package
        // is read.
        if (intent.getAction().equals("com.taldevan.jctx.xtjc") || intent.getAction().equals("com.taldevan.jctx.hqts"))
            return;

        // Any other action dismisses the progress dialog and parses the package content, but only
        // "com.taldevan.jctx.xjjy" replies are acted on.
        PackageObj packageObj = intent.getParcelableExtra("BUNDLE_PACKAGE");
        Logger.debug("LSG--GuadanFragment", String.format("挂单页面Action:%s", action));
        activity.dismissProgress();
        try {

            String content = String.format("%s", new String(packageObj.getContent(), "UTF-8"));
            JSONObject json;
            json = new JSONObject(content);
            if (action.equals("com.taldevan.jctx.xjjy")) {
                JSONObject root = json.getJSONObject("MiTRRoot");
                JSONObject subRoot = root.getJSONObject("Root");
                //保证金等财务属性数据
                TextHolder account = GlobalApplication.getInstance().getAccount();
                String engrossMargin = subRoot.getString("EngrossMargin");               //总保证金
                String freezeMargin = subRoot.getString("FreezeMargin");                 //冻结保证金
                String lockMargin = subRoot.getString("LockMargin");                    //锁仓保证金
                String remainMargin = subRoot.getString("RemainMargin");                 //可用保证金
                String marketValve = subRoot.getString("MarketValve");           //市值

                // The five margin strings go into the shared account holder in this fixed order.
                account.setFirst(engrossMargin);
                account.setSecond(freezeMargin);
                account.setThird(lockMargin);
                account.setFourth(remainMargin);
                account.setFifth(marketValve);

                // The length check on R1's string form skips removal when R1 is an empty string.
                if (subRoot.getString("R1").length() > 0) {
                    JSONArray r1Array = subRoot.getJSONArray("R1");
                    removeCancelledOrders(r1Array);
                }

                // RetCode 1 means success; -7, -8 and -76 show a message with CancelFailCallback,
                // and any other code shows the message from CommonUtils.getResultMessage without a
                // callback.
                int retCode = subRoot.getInt("RetCode");
                if (retCode == 1) {
                    showOkDialog(activity, R.string.cancle_limit_open, R.string.cancel_success, new CancelSuccessCallback(this));
                } else {
                    String message = CommonUtils.getResultMessage(retCode);
                    if (retCode == -7 || retCode == -8 || retCode == -76) {
                        showOkMessage(getActivity(), R.string.cancle_limit_open, message, new CancelFailCallback(this));
                    } else {
                        showMessage(activity, R.string.cancle_limit_open, message);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The query is started when the fragment is shown, not when it is hidden.
        if (!hidden) {
            startQuery();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity and rootView must be set before initViews, which reads rootView.
        activity = (BaseActivity) getActivity();
        rootView = getView();
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
