package com.taldevan.jctx.newfuncation.data;

/**
 * 签约 出入金记录（3069 的 Record 元素），Gson 按字段名即 JSON 键填充
 */
public class ToGoldHistoryData {
    private String EBankId = "";
    /** 2、4、6、8 为入金，其余为出金；缺少时为 null */
    private String EOperatorType;
    private String EAmount = "";
    private String EDate = "";
    /** 0 成功，-1 失败，-6016 处理中，-5016 执行中，-5020 失败 */
    private String RetCode = "";

    public String getEBankId() {
        return EBankId;
    }

    public String getEOperatorType() {
        return EOperatorType;
    }

    public String getEAmount() {
        return EAmount;
    }

    public String getEDate() {
        return EDate;
    }

    public String getRetCode() {
        return RetCode;
    }
}
