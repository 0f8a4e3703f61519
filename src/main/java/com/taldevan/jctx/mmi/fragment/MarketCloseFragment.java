package com.taldevan.jctx.mmi.fragment;

import android.content.Intent;

import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.business.global.MuchService;

import org.json.JSONArray;

/**
 * 平仓成交推送 (cjtz R3): positions were closed, so the positions are queried again; the closed
 * list is queried by ClosedFragment.onRefresh on the PushRefresh that follows the push.
 */
public class MarketCloseFragment {

    public static void a(JSONArray records) {
        Intent intent = new Intent();
        intent.setAction("com.taldevan.jctx.QueryPosition");
        intent.setClass(GlobalApplication.getInstance(), MuchService.class);
        GlobalApplication.getInstance().startService(intent);
    }
}
