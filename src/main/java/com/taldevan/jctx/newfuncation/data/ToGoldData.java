/*
 * Holds deposit and withdrawal state as text: the signing status and bank details from login, the
 * bank's return message, the withdrawable balance, and two record lists. Text values start empty
 * and change only through setters; each list is a final field created once, so its getter always
 * returns the same live object.
 */
package com.taldevan.jctx.newfuncation.data;

import java.util.ArrayList;

/**
 * 出入金数据：登录返回的签约状态与银行信息、银行返回信息、可出余额和出入金记录。
 * GlobalApplication 持有唯一实例，两个记录列表一直是同一个对象，解析类就地清空和填充。
 */
public class ToGoldData {

    /**
     * 签约状态，取自登录返回的 SignStatus："1" 已签约，"2" 未签约，"3" 银行（交易所）通道
     */
    private String state = "";
    private String bankId = "";
    private String bankNo = "";
    private String bankName = "";
    private String exchBankTypeB2C = "";
    /** 出入金返回的 BankRetMsg */
    private String bankBack = "";
    /** 可出余额 */
    private String accountBalance = "";

    /** 未签约 出入金（当前/历史）记录 */
    private final ArrayList<ToGoldInfoData> toGoldList = new ArrayList<ToGoldInfoData>();
    /** 签约 出入金记录 */
    private final ArrayList<ToGoldHistoryData> toHistoryData = new ArrayList<ToGoldHistoryData>();

    /**
     * Returns the value stored by setSignStatus; the accessor names differ but both use the same
     * field.
     */
    public String getState() {
        return state;
    }

    public void setSignStatus(String signStatus) {
        this.state = signStatus;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getExchBankTypeB2C() {
        return exchBankTypeB2C;
    }

    public void setExchBankTypeB2C(String exchBankTypeB2C) {
        this.exchBankTypeB2C = exchBankTypeB2C;
    }

    public String getBankBack() {
        return bankBack;
    }

    public void setBankBack(String bankBack) {
        this.bankBack = bankBack;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * Records for the unsigned case, returned live, so clearing the list empties it for every
     * reference to it.
     */
    public ArrayList<ToGoldInfoData> getToGoldList() {
        return toGoldList;
    }

    /**
     * Records for the signed case, returned live in the same way.
     */
    public ArrayList<ToGoldHistoryData> getToHistoryData() {
        return toHistoryData;
    }
}
