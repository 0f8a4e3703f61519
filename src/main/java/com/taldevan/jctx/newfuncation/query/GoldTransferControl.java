/*
 * Builds and sends deposit and withdrawal requests under three main and sub class pairs,
 * 0x25/0x139A, 0x22/0xBFC and 0x25/0x13C0, each with a withdraw variant and a transfer variant.
 * Withdraw variants prefix the amount with a minus sign and send an empty PhonePWD. Transfer
 * variants send the amount as given and add a phone password, or in the 0x13C0 transfer a BankPwd
 * field in place of PhonePWD. Every method maps the type text to an OutInType code, reads the
 * session and token from GlobalApplication, fills a PackageObj with the same fixed header values,
 * sets a MiTRRoot/Root JSON body as UTF-8 and sends it through PackageSender. The debug log line
 * is produced by maskPasswords, so non-empty password values appear there as ***.
 */
package com.taldevan.jctx.newfuncation.query;

import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出入金请求
 */
public class GoldTransferControl {
    /**
     * Log tag for every request of this class; only the masked copy of each body is logged under
     * it.
     */
    private String logTag = "---------ToGoldControl----------  入金请求控制类";

    public GoldTransferControl() {
    }

    /**
     *  出金请求
     */
    public void requestWithdraw(String money, String type, String pwd) {
        // getUid, getMid and getCustomerName fill Uid, Mid and CustomerName. The bodies here use
        // the key Mid, where the query requests in GoldHistoryControl use MIds.
        String sessionId = GlobalApplication.getInstance().getUid();
        String userID = GlobalApplication.getInstance().getMid();
        // The minus sign is added whatever type is, with no parsing of money: "500" is sent as
        // "-500". For the result to be a plain negative number, the text passed in must already be
        // a plain unsigned number.
        String amount = "-" + money;
        String marketCode = GlobalApplication.getInstance().getCustomerName();
        String outInType;
        // Matching is exact and case-sensitive: "in" gives "2", "out" gives "6", and any other
        // text gives "0". A null type throws NullPointerException here, before anything is built
        // or sent.
        if (type.equals("in"))
            outInType = "2";
        else if (type.equals("out"))
            outInType = "6";
        else outInType = "0";

        // packageSessionId and token go into the header, while sessionInfo and sessionUid below go
        // into the body.
        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();

        // pwd is sent unchanged under MoneyPwd in every method of this class; only the logged copy
        // hides it.
        String moneyPWD = pwd;  //T+D密码
        String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
        String sessionUid = GlobalApplication.getInstance().getSessionUid();
        String result = ""; //结果

        //构造协议
        final PackageObj packageObj = new PackageObj();
        // These header values, and the checksum and end byte set after the body, are identical in
        // all six request methods; only the class pair set below changes per method.
        packageObj.setHeader((byte) 255);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());

        // 0x25/0x139A is shared with requestTransfer; the two differ in the amount sign and in
        // whether PhonePWD carries a value.
        packageObj.setMainClassNumber((byte) 0x25);
        packageObj.setSubClassNumber((short) 0x139A);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject outJs = new JSONObject();
        JSONObject rootJs = new JSONObject();
        JSONObject dataJs = new JSONObject();

        try {
            dataJs.put("Uid", sessionId); //sessionid
            dataJs.put("Mid", userID);
            dataJs.put("OutInType", outInType);     //出入金方向
            dataJs.put("Amount", amount);  //金额有正负,入金为正，出金为负
            dataJs.put("CustomerName", marketCode);   //客户代码
            dataJs.put("CustomerTel", "");
            dataJs.put("MoneyPwd", moneyPWD);  //              T+D密码
            dataJs.put("Remark", "");    //备注
            dataJs.put("PhonePWD", "");    //第一次登陆密码
            dataJs.put("SessionInfo", sessionInfo);  //session_infoo  原应答字段
            dataJs.put("SessionUid", sessionUid);  //session_uid   原应答字段
            rootJs.put("Root", dataJs);
            outJs.put("MiTRRoot", rootJs);
            // result is taken from the unmasked outJs before logging, so the package content keeps
            // the real password values.
            result = outJs.toString();
            Logger.debug(logTag, "出金请求报文  ----： " + maskPasswords(outJs));
            packageObj.setContent(result.getBytes("UTF-8"));

        } catch (JSONException e) {
            // Failures here are printed only; the send below still runs.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 238);
        try {
            // Any send exception is printed and dropped, so callers cannot tell success from
            // failure through this method.
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *   出入金请求，金额按原值发送
     **/
        public void requestTransfer(String money, String type, String pwd, String phonePwd) {
        String sessionId = GlobalApplication.getInstance().getUid();
        String userID = GlobalApplication.getInstance().getMid();
        // No minus sign is added here, unlike requestWithdraw: "500" is sent as "500" even when
        // type is "out", so the caller decides the sign.
        String amount = money;
        String marketCode = GlobalApplication.getInstance().getCustomerName();
        String outInType;
        // Same type mapping as the withdraw variant: "in" gives "2", "out" gives "6", anything
        // else "0", and null throws.
        if (type.equals("in"))
            outInType = "2";
        else if (type.equals("out"))
            outInType = "6";
        else outInType = "0";

        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();

        String moneyPWD = pwd;  //T+D密码
        String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
        String sessionUid = GlobalApplication.getInstance().getSessionUid();
        String result = ""; //结果

        //构造协议
        final PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 255);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());

        packageObj.setMainClassNumber((byte) 0x25);
        packageObj.setSubClassNumber((short) 0x139A);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject outJs = new JSONObject();
        JSONObject rootJs = new JSONObject();
        JSONObject dataJs = new JSONObject();

        try {
            dataJs.put("Uid", sessionId); //sessionid
            dataJs.put("Mid", userID);
            dataJs.put("OutInType", outInType);     //出入金方向
            dataJs.put("Amount", amount);  //金额有正负,入金为正，出金为负
            dataJs.put("CustomerName", marketCode);   //客户代码
            dataJs.put("CustomerTel", "");
            dataJs.put("MoneyPwd", moneyPWD);  //              T+D密码
            dataJs.put("Remark", "");    //备注
            // phonePwd takes the place of the empty PhonePWD that the withdraw variants send; a
            // non-empty value shows as *** in the log line below.
            dataJs.put("PhonePWD", phonePwd);    //第一次登陆密码
            dataJs.put("SessionInfo", sessionInfo);  //session_infoo  原应答字段
            dataJs.put("SessionUid", sessionUid);  //session_uid   原应答字段
            rootJs.put("Root", dataJs);
            outJs.put("MiTRRoot", rootJs);
            result = outJs.toString();
            Logger.debug(logTag, "出入金请求报文  ----： " + maskPasswords(outJs));
            packageObj.setContent(result.getBytes("UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 238);
        try {
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  T+D 签约 出金请求
     */
    public void requestSignedWithdraw(String money, String type, String pwd) {
        String sessionId = GlobalApplication.getInstance().getUid();
        String userID = GlobalApplication.getInstance().getMid();
        // Same sign rule as requestWithdraw: money "20" becomes "-20".
        String amount = "-" + money;
        String marketCode = GlobalApplication.getInstance().getCustomerName();
        String outInType;
        if (type.equals("in"))
            outInType = "2";
        else if (type.equals("out"))
            outInType = "6";
        else outInType = "0";

        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();

        String moneyPWD = pwd;  //T+D密码
        String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
        String sessionUid = GlobalApplication.getInstance().getSessionUid();
        String result = ""; //结果

        //构造协议
        final PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 255);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());

        // 0x22/0xBFC is the class pair for both signed variants. Main class 0x22 is also used by
        // the query requests in GoldHistoryControl, but with the sub classes 0xBDA and 0xBFD.
        packageObj.setMainClassNumber((byte) 0x22);
        packageObj.setSubClassNumber((short) 0xBFC);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject outJs = new JSONObject();
        JSONObject rootJs = new JSONObject();
        JSONObject dataJs = new JSONObject();

        try {
            dataJs.put("Uid", sessionId); //sessionid
            dataJs.put("Mid", userID);
            dataJs.put("OutInType", outInType);     //出入金方向
            dataJs.put("Amount", amount);  //金额有正负,入金为正，出金为负
            dataJs.put("CustomerName", marketCode);   //客户代码
            dataJs.put("CustomerTel", "");
            dataJs.put("MoneyPwd", moneyPWD);  //              T+D密码
            dataJs.put("Remark", "");    //备注
            dataJs.put("PhonePWD", "");    //第一次登陆密码
            dataJs.put("SessionInfo", sessionInfo);  //session_infoo  原应答字段
            dataJs.put("SessionUid", sessionUid);  //session_uid   原应答字段
            rootJs.put("Root", dataJs);
            outJs.put("MiTRRoot", rootJs);
            result = outJs.toString();
            Logger.debug(logTag, "出入金请求报文  ----： " + maskPasswords(outJs));
            packageObj.setContent(result.getBytes("UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 238);
        try {
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *   T+D 签约 出入金请求，金额按原值发送
     **/
    public void requestSignedTransfer(String money, String type, String pwd, String phonePwd) {
        String sessionId = GlobalApplication.getInstance().getUid();
        String userID = GlobalApplication.getInstance().getMid();
        // Amount passes through unchanged, as in requestTransfer.
        String amount = money;
        String marketCode = GlobalApplication.getInstance().getCustomerName();
        String outInType;
        if (type.equals("in"))
            outInType = "2";
        else if (type.equals("out"))
            outInType = "6";
        else outInType = "0";

        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();

        String moneyPWD = pwd;  //T+D密码
        String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
        String sessionUid = GlobalApplication.getInstance().getSessionUid();
        String result = ""; //结果

        //构造协议
        final PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 255);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());

        packageObj.setMainClassNumber((byte) 0x22);
        packageObj.setSubClassNumber((short) 0xBFC);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject outJs = new JSONObject();
        JSONObject rootJs = new JSONObject();
        JSONObject dataJs = new JSONObject();

        try {
            dataJs.put("Uid", sessionId); //sessionid
            dataJs.put("Mid", userID);
            dataJs.put("OutInType", outInType);     //出入金方向
            dataJs.put("Amount", amount);  //金额有正负,入金为正，出金为负
            dataJs.put("CustomerName", marketCode);   //客户代码
            dataJs.put("CustomerTel", "");
            dataJs.put("MoneyPwd", moneyPWD);  //              T+D密码
            dataJs.put("Remark", "");    //备注
            // phonePwd is sent as given; under org.json a null value removes the key, so the body
            // would then have no PhonePWD.
            dataJs.put("PhonePWD", phonePwd);    //第一次登陆密码
            dataJs.put("SessionInfo", sessionInfo);  //session_infoo  原应答字段
            dataJs.put("SessionUid", sessionUid);  //session_uid   原应答字段
            rootJs.put("Root", dataJs);
            outJs.put("MiTRRoot", rootJs);
            result = outJs.toString();
            Logger.debug(logTag, "出入金请求报文  ----： " + maskPasswords(outJs));
            packageObj.setContent(result.getBytes("UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 238);
        try {
            // As in every method here, a send exception is printed and not passed on.
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 出金请求
     */
    public void requestBankWithdraw(String money, String type, String pwd) {
        String sessionId = GlobalApplication.getInstance().getUid();
        String userID = GlobalApplication.getInstance().getMid();
        // Same sign rule as the other withdraw variants: "75" is sent as "-75".
        String amount = "-" + money;
        String marketCode = GlobalApplication.getInstance().getCustomerName();
        String outInType;
        if (type.equals("in"))
            outInType = "2";
        else if (type.equals("out"))
            outInType = "6";
        else outInType = "0";

        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();

        String moneyPWD = pwd;  //T+D密码
        String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
        String sessionUid = GlobalApplication.getInstance().getSessionUid();
        String result = ""; //结果

        //构造协议
        final PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 255);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());

        // 0x25/0x13C0 is shared with requestBankTransfer. Main class 0x25 matches requestWithdraw,
        // but the sub class differs.
        packageObj.setMainClassNumber((byte) 0x25);
        packageObj.setSubClassNumber((short) 0x13C0);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject outJs = new JSONObject();
        JSONObject rootJs = new JSONObject();
        JSONObject dataJs = new JSONObject();

        try {
            dataJs.put("Uid", sessionId); //sessionid
            dataJs.put("Mid", userID);
            dataJs.put("OutInType", outInType);     //出入金方向
            dataJs.put("Amount", amount);  //金额有正负,入金为正，出金为负
            dataJs.put("CustomerName", marketCode);   //客户代码
            dataJs.put("CustomerTel", "");
            dataJs.put("MoneyPwd", moneyPWD);  //              T+D密码
            dataJs.put("Remark", "");    //备注
            dataJs.put("PhonePWD", "");    //第一次登陆密码
            dataJs.put("SessionInfo", sessionInfo);  //session_infoo  原应答字段
            dataJs.put("SessionUid", sessionUid);  //session_uid   原应答字段
            rootJs.put("Root", dataJs);
            outJs.put("MiTRRoot", rootJs);
            result = outJs.toString();
            Logger.debug(logTag, "出入金请求报文  ----： " + maskPasswords(outJs));
            packageObj.setContent(result.getBytes("UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 238);
        try {
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *   出入金请求，金额按原值发送，附银行密码
     **/
    public void requestBankTransfer(String money, String type, String pwd, String bankPwd) {
        String sessionId = GlobalApplication.getInstance().getUid();
        String userID = GlobalApplication.getInstance().getMid();

        // Amount is passed through unchanged, as in the other transfer variants.
        String amount = money;
        String marketCode = GlobalApplication.getInstance().getCustomerName();
        String outInType;
        if (type.equals("in"))
            outInType = "2";
        else if (type.equals("out"))
            outInType = "6";
        else outInType = "0";

        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();

        String moneyPWD = pwd;  //T+D密码
        String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
        String sessionUid = GlobalApplication.getInstance().getSessionUid();
        String result = ""; //结果

        //构造协议
        final PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 255);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());

        packageObj.setMainClassNumber((byte) 0x25);
        packageObj.setSubClassNumber((short) 0x13C0);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject outJs = new JSONObject();
        JSONObject rootJs = new JSONObject();
        JSONObject dataJs = new JSONObject();

        try {
            dataJs.put("Uid", sessionId); //sessionid
            dataJs.put("Mid", userID);
            dataJs.put("OutInType", outInType);     //出入金方向
            dataJs.put("Amount", amount);  //金额有正负,入金为正，出金为负
            dataJs.put("CustomerName", marketCode);   //客户代码
            dataJs.put("CustomerTel", "");
            dataJs.put("MoneyPwd", moneyPWD);  //              T+D密码
            dataJs.put("Remark", "");    //备注
            // BankPwd replaces PhonePWD in this body, which has no PhonePWD key at all.
            // maskPasswords leaves that absent key absent and masks BankPwd if it is non-empty.
            dataJs.put("BankPwd", bankPwd);
            dataJs.put("SessionInfo", sessionInfo);  //session_infoo  原应答字段
            dataJs.put("SessionUid", sessionUid);  //session_uid   原应答字段
            rootJs.put("Root", dataJs);
            outJs.put("MiTRRoot", rootJs);
            result = outJs.toString();
            Logger.debug(logTag, "出入金请求报文  ----： " + maskPasswords(outJs));
            packageObj.setContent(result.getBytes("UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 238);
        try {
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 日志用：复制请求报文并隐去其中的密码字段
     */
    private static String maskPasswords(JSONObject request) throws JSONException {
        // The request is copied by serialising and re-parsing it, so masking edits only the copy
        // and never the caller's outJs.
        JSONObject copy = new JSONObject(request.toString());
        // getJSONObject throws JSONException if MiTRRoot or Root is missing, so only bodies in the
        // shape the request methods build can be masked.
        JSONObject data = copy.getJSONObject("MiTRRoot").getJSONObject("Root");
        // These are all the password keys any request in this class writes. A new password field
        // added to a body must also be added here, or it is logged unmasked.
        String[] keys = {"MoneyPwd", "PhonePWD", "BankPwd"};
        for (String key : keys) {
            // Only non-empty values are replaced: {"MoneyPwd":"abc","PhonePWD":""} becomes
            // {"MoneyPwd":"***","PhonePWD":""}. An absent key reads as "" through optString, so it
            // is not added.
            if (!data.optString(key).isEmpty()) {
                data.put(key, "***");
            }
        }
        return copy.toString();
    }
}
