/*
 * Fetches the user's closed positions, stores them per commodity in the shared goods map and shows
 * them as one sorted list. The path runs onRefresh → queryIfHasData, which does nothing while the
 * goods map is empty, → requestClosedList, which sends a packet with main class 0x22 and sub class
 * 3005. The reply reaches onIntent, which reads MiTRRoot.Root.R. It lets updateClosedData replace
 * every commodity's rows, then has showClosedList flatten, sort and display them. The views are
 * looked up in onActivityCreated, so onRefresh and onIntent need that to have run first.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.TradeFields;
import com.taldevan.jctx.business.data.gson.ClosedJson;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.adapter.ClosedListAdapter;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows closed positions. onRefresh sends the query, and the reply comes back as the broadcast
 * "com.taldevan.jctx.pccx", which onIntent handles.
 */
public class ClosedFragment extends BaseFragment {

    private View rootView;
    private ProgressBar progressBar;
    private ListView listView;
    private BaseActivity activity;

    private void findViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.closedProgress);
        listView = (ListView) rootView.findViewById(R.id.closedList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_closed, container, false);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        rootView = getView();
        findViews();
    }

    @Override
    public void onRefresh() {
        queryIfHasData();
    }

    /**
     * 如果有商岗号返回的话进行查询
     */
    private void queryIfHasData() {
        // With an empty goods map every reply row would be skipped in updateClosedData, so no
        // query is sent and the progress bar is not shown.
        if (!GlobalApplication.getInstance().getGoodsMap().isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            requestClosedList();
        }
    }

    /**
     * 请求已平仓列表
     */
    private void requestClosedList() {
        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();
        String mid = GlobalApplication.getInstance().getMid();
        String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
        String sessionUid = GlobalApplication.getInstance().getSessionUid();
        String uid = GlobalApplication.getInstance().getUid();


        PackageObj message = new PackageObj();
        message.setHeader((byte) 255);
        message.setMessageID((short) 10);
        message.setSessionID(packageSessionId);
        message.setMessageParam((byte) 1);
        message.setMessageSerial(CommonUtils.nextMessageSerial());
        // Main class 0x22 with sub class 3005 pairs with the funcCode "3005" put in the JSON body,
        // which also carries the login identifiers read from GlobalApplication above.
        message.setMainClassNumber((byte) 0x22);
        message.setSubClassNumber((short) 3005);
        message.setToken(token);
        message.setReturnCode((byte) 0);
        //Json数据
        JSONObject jObj2 = new JSONObject();
        JSONObject jObj1 = new JSONObject();
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("funcCode", "3005");
            jObj.put("Mid", mid);
            jObj.put("SerialNumber", CommonUtils.nextSerialNumber());
            jObj.put("SessionInfo", sessionInfo);
            jObj.put("SessionUid", sessionUid);
            jObj.put("Uid", uid);
            jObj.put("MIds", "");
            jObj1.put("Root", jObj);
            jObj2.put("MiTRRoot", jObj1);
            // If building or encoding the JSON fails, the error is only printed and the packet
            // below is still sent, with no content set.
            message.setContent(jObj2.toString().getBytes("UTF-8"));  //数据
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        message.setCrc((short) 0);
        message.setEnd((byte) 238);
        try {
            PackageSender.getInstance().sendPackage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示已平仓数据
     */
    private void showClosedList() {
        List<TradeFields> dataList = new ArrayList<>();
        HashMap<String, Commodity> map = GlobalApplication.getInstance().getGoodsMap();
        for (Map.Entry<String, Commodity> entry : map.entrySet()) {
            Commodity goods = entry.getValue();
            if (goods != null) {
                ArrayList<TradeFields> closedOrders = goods.getOrders();
                if (closedOrders.size() > 0) {
                    for (int i = 0; i < closedOrders.size(); i++) {
                        dataList.add(closedOrders.get(i));
                    }
                }
            }
        }
        // The merged rows come out of a HashMap in no fixed order; ClosedComparator sets the order
        // shown.
        Collections.sort(dataList, new ClosedComparator(this));
        // A new adapter is built on every reply, replacing the list's contents rather than
        // updating them in place.
        ClosedListAdapter adapter = new ClosedListAdapter(activity, dataList, R.layout.close_detail_items);
        listView.setAdapter(adapter);
    }

    /**
     * 更新已平仓数据
     */
    private void updateClosedData(JSONArray orders) throws JSONException {
        // A null array leaves all stored rows untouched.
        if (orders != null) {
            HashMap<String, Commodity> map = GlobalApplication.getInstance().getGoodsMap();
            for (Map.Entry<String, Commodity> entry : map.entrySet()) {
                Commodity goods = entry.getValue();
                ArrayList<TradeFields> closedOrders = goods.getOrders();
                // Every commodity's rows are cleared before refilling, so a repeated query
                // replaces old rows instead of adding duplicates, and a commodity absent from the
                // reply ends with no rows.
                closedOrders.clear();
            }
            Gson gson = new GsonBuilder().create();
            for (int i = 0; i < orders.length(); i++) {
                String goods = orders.getJSONObject(i).toString();
                ClosedJson closedJson = gson.fromJson(goods, ClosedJson.class);
                // Each row is attached to the commodity with the same goods code. Its prices are
                // formatted with the digits from that commodity's formatLastPrice(). Rows of goods
                // the goods list does not hold are skipped.
                Commodity commodity = map.get(closedJson.getGoodsCode());
                if (commodity == null) {
                    continue;
                }
                String digits = commodity.formatLastPrice();
                // Values go into setters whose names differ from the source fields: goods code
                // into OpenTradeNo, open trade number into BuyOrSell, close trade number into
                // IncQty, close date into MaxCloseQty, quantity into MinQty, P/L into MaxQty,
                // charge into Name, holder and close prices into Bid and Ask, direction into Code.
                // Keep this mapping in step with whatever reads these rows.
                TradeFields tradeFields = new TradeFields();
                tradeFields.setOpenTradeNo(commodity.getGoodsCode());
                tradeFields.setBuyOrSell(closedJson.getOpenTradeNo());
                tradeFields.setIncQty(closedJson.getCloseTradeNo());
                tradeFields.setMaxCloseQty(closedJson.getCloseDate());
                tradeFields.setMinQty(closedJson.getQty());
                tradeFields.setMaxQty(String.valueOf(closedJson.getTradePL()));
                tradeFields.setName(String.valueOf(closedJson.getCharge()));
                tradeFields.setBid(CommonUtils.getDecimalFormat(digits).format(closedJson.getHolderPrice()));
                tradeFields.setAsk(CommonUtils.getDecimalFormat(digits).format(closedJson.getClosePrice()));
                tradeFields.setCode(closedJson.getBuyOrSell());
                // Rows are added through commodity.getOrders(), the same list cleared above and
                // read by showClosedList.
                commodity.getOrders().add(tradeFields);
            }
        }
    }

    @Override
    public void onIntent(Context context, Intent intent) {
        if (intent.getAction().equals("com.taldevan.jctx.pccx")) {
            // The progress bar is hidden before parsing, so it disappears even when the reply
            // fails to parse.
            progressBar.setVisibility(View.GONE);
            PackageObj obj = intent.getParcelableExtra("BUNDLE_PACKAGE");
            try {
                String json = String.format("%s", new String(obj.getContent(), "UTF-8"));
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = jsonObject.getJSONObject("MiTRRoot").getJSONObject("Root");
                // getString turns the R value into text. An empty string skips the update and
                // leaves the old rows, while an empty array becomes "[]" (length 2), so every
                // commodity is cleared and an empty list is shown. A missing MiTRRoot, Root or R
                // key throws JSONException before any row changes; the exception is only printed.
                if (jsonObject.getString("R").length() > 0) {
                    JSONArray closedJson = jsonObject.getJSONArray("R");
                    updateClosedData(closedJson);
                    showClosedList();
                }
                // The success message is logged whenever parsing reaches here, including when R
                // was an empty string.
                Logger.info("ClosedFragment", "平仓单查询成功");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
