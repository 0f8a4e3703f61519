package com.taldevan.jctx.mmi.fragment;

import org.json.JSONArray;

/**
 * 平仓成交推送 (cjtz R3): positions were closed, so the positions are queried again, as after an
 * opening fill; the closed list is queried by ClosedFragment.onRefresh on the PushRefresh that
 * follows the push.
 */
public class MarketCloseFragment {

    public static void handleFills(JSONArray records) {
        MarketOpenFragment.handleFills(records);
    }
}
