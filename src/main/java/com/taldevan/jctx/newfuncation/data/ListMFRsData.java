/*
 * Holds one fund-flow row of a report as raw text filled by Gson through exact field names;
 * CapitalSeriaNumberFragment copies its five values into list items.
 */
package com.taldevan.jctx.newfuncation.data;

/**
 * 报表资金流水（MFRs 元素），Gson 按字段名即 JSON 键填充
 */
public class ListMFRsData {
    /** 流水号 */
    private String FlowNo = "";
    /** 变动类型 */
    private String FlowType = "";
    /** 变动前余额 */
    private String BeforeBalance = "0";
    /** 变动后余额 */
    private String AfterBalance = "0";
    /** 变动时间 */
    private String FlowTime = "";

    public String getFlowNo() {
        return FlowNo;
    }

    public String getFlowType() {
        return FlowType;
    }

    /**
     * Balances default to "0", while the number, type and time default to empty.
     */
    public String getBeforeBalance() {
        return BeforeBalance;
    }

    public String getAfterBalance() {
        return AfterBalance;
    }

    public String getFlowTime() {
        return FlowTime;
    }
}
