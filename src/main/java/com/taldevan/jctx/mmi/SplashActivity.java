/*
 * Startup screen that decides which trader screen to open. On each start it finishes at once if
 * the app is already in demo mode, and asks for an SD card with a retry alert if none is present.
 * Otherwise it reads a bundled trader list into traderMap, keyed by company, and sends one
 * dealer-info request for each entry. chooseNextScreen then opens TraderActivity with fragment
 * type 1 when the local dealer store is empty and type 2 otherwise, and this screen closes.
 */
package com.taldevan.jctx.mmi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.DealerInfo;
import com.taldevan.jctx.business.data.gson.TraderJson;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.utils.DealerStore;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // The dealer store reads from the application's database helper. chooseNextScreen decides
        // between its two outcomes from this store's contents.
        dealerStore = new DealerStore(GlobalApplication.getInstance().getDbHelper());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GlobalApplication.getInstance().showExitDialog(this);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // startTraderActivity turns demo mode on, so any later start of this activity finishes
        // straight away.
        if (GlobalApplication.getInstance().isDemo())
            finish();
        else {
            if (!NumberUtils.hasSdCard()) {
                showAlert(R.string.prompt_str, R.string.sdcard_notice,
                        new SdcardRetryListener(this));
            } else {
                prepareNothing();
                // Loading runs on every start that gets past the checks above, not only on the
                // first one.
                loadTraderInfo();
            }
        }

    }

    @Override
    protected void handleReceived(Context context, Intent intent) {

    }

    @Override
    protected void addReceiverActions(IntentFilter filter) {
        super.addReceiverActions(filter);
        if (filter != null) {
            filter.addAction("com.taldevan.jctx.LoginBack");
        }
    }

    @Override
    protected void onNoNetwork() {

    }

    private void startTraderActivity(int fragmentType) {
        // Demo mode is set before the launch. REORDER_TO_FRONT brings an existing TraderActivity
        // forward instead of stacking a new one, and finish then removes this screen.
        GlobalApplication.getInstance().setDemo(true);
        Intent intent = new Intent();
        intent.putExtra("FRAGMENTTYPE", fragmentType);
        intent.setClass(this, TraderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void launchWithType(int fragmentType) {
        startTraderActivity(fragmentType);
    }

    private void prepareNothing() {

    }

    void loadTraderInfo() {
        // The map is rebuilt on every load. Entries with the same company overwrite each other, so
        // only one request is sent per distinct company.
        traderMap = new HashMap();
        String info = CommonUtils.readRawResource(this, R.raw.trader);
        try {
            JSONObject jsonObject = new JSONObject(info);
            GsonBuilder mapBuilder = new GsonBuilder();
            Gson mapGson = mapBuilder.create();
            JSONArray jsonArray = jsonObject.getJSONArray("traderInfo");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonInfo = jsonArray.getJSONObject(i);
                TraderJson trader = mapGson.fromJson(jsonInfo.toString(), TraderJson.class);
                traderMap.put(trader.getCompany(), trader);
            }
            fetchDealerInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void fetchDealerInfo() {

        // One request per company. Each response goes to a new DealerResponseListener, which
        // counts pendingDealers down to 0 before choosing the next screen.
        pendingDealers = traderMap.size();
        for (Map.Entry<String, TraderJson> trader : traderMap.entrySet()) {
            String url = String.format("%s?cid=%s", "http://dealer.example:8000/api/getDealerInfo.asp", trader.getValue().getCompany());
            sendRequest(url, createDealerListener(), createErrorListener());
        }
    }

    @Override
    public Response.ErrorListener createErrorListener() {
        // Each request gets its own VolleyErrorListener, bound to this activity.
        return new VolleyErrorListener(this);
    }

    final void chooseNextScreen() {
        List<DealerInfo> dealers = dealerStore.getAll();
        // A null list and an empty list are treated the same, and both launch fragment type 1. Any
        // stored dealer leads to type 2.
        if ((dealers == null) || (dealers.size() <= 0))
            launchWithType(1);
        else
            launchWithType(2);

    }

    protected Response.Listener<String> createDealerListener() {
        // A new listener is created for each request. The count that the listeners share lives in
        // pendingDealers on this activity.
        return new DealerResponseListener(this);
    }

    public void showNetError() {
        showAlert(R.string.prompt_str, R.string.net_err_notice,
                new NetErrorRetryListener(this));
    }

    DealerStore dealerStore;
    ArrayList<DealerInfo> dealerAnswers = new ArrayList<DealerInfo>();
    HashMap<String, TraderJson> traderMap;
    /**
     * Set to the number of traders just before the requests go out.
     */
    int pendingDealers;
}
