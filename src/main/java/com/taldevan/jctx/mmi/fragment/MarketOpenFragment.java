package com.taldevan.jctx.mmi.fragment;

import android.content.Intent;

import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.business.global.MuchService;

import org.json.JSONArray;

/**
 * 建仓成交推送 (cjtz R2): new positions were opened, so the positions are queried again.
 */
public class MarketOpenFragment {

    public static void handleFills(JSONArray records) {
        Intent intent = new Intent();
        intent.setAction("com.taldevan.jctx.QueryPosition");
        intent.setClass(GlobalApplication.getInstance(), MuchService.class);
        GlobalApplication.getInstance().startService(intent);
    }
}
