/*
 * Holds one deposit or withdrawal record as raw text filled by Gson through exact field names, and
 * turns a direction code into its label.
 */
package com.taldevan.jctx.newfuncation.data;

/**
 * 未签约 出入金记录（3034 当前 / 4010 历史 的 Record 元素），Gson 按字段名即 JSON 键填充
 */
public class ToGoldInfoData {
    private String Id = "";
    private String BankName = "";
    /** "2" 入金，"6" 出金 */
    private String OutInType = "";
    private String Amount = "";
    private String ApplicationDate = "";
    /** 0 等待处理，1 成功，2 失败 */
    private String Status = "";

    public String getId() {
        return Id;
    }

    public String getBankName() {
        return BankName;
    }

    public String getOutInType() {
        return OutInType;
    }

    public String getAmount() {
        return Amount;
    }

    public String getApplicationDate() {
        return ApplicationDate;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * 出入金方向文字，未知方向原样返回
     */
    public String formatType(String type) {
        // Tests the argument, not this record's OutInType, so callers pass getOutInType(); "2" and
        // "6" map to labels and anything else, null included, comes back unchanged.
        if ("2".equals(type)) {
            return "入金";
        } else if ("6".equals(type)) {
            return "出金";
        }
        return type;
    }
}
