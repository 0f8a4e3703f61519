package com.taldevan.jctx.business.data.gson;

/**
 * One entry of the bundled trader list (raw/trader, "traderInfo" array), read with Gson, so the
 * field name equals the JSON key.
 */
public class TraderJson {

    private String company;

    /** 交易商（公司）代码 cid */
    public String getCompany() {
        return company;
    }
}
