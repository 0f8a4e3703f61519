/*
 * Builds and sends four deposit and withdrawal query requests: a current-request query and a
 * history query for unsigned accounts, and the same two for signed accounts. Each method reads the
 * session identifiers and token from the GlobalApplication singleton at call time. It then fills a
 * fresh PackageObj with fixed header values plus its own main and sub class numbers. The request
 * fields go into a JSON body nested as MiTRRoot then Root, which is serialised, encoded as UTF-8,
 * set as the package content and handed to PackageSender. Apart from the log tag, nothing is kept
 * between calls, so the methods can be called in any order.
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
 * 出入金查询请求
 */
public class GoldHistoryControl {
    /**
     * Tag passed to Logger.debug for every request this class logs; it is not part of any package
     * sent.
     */
    private String logTag = "ToGoldHistoryControl";

    /**
     * The class holds no request state of its own; every value a request needs is read from
     * GlobalApplication when the request is built.
     */
    public GoldHistoryControl() {
    }

    /**
     * 未签约 当前出入金请求
     **/
    public void queryUnsignedCurrentRequest() {
        // Values are read fresh on every call, so a request always carries the identifiers,
        // session and token current when it is built. Uid, MIds and CustomerName go into the JSON
        // body, while packageSessionId and token go into the package header.
        String sessionId = GlobalApplication.getInstance().getUid();
        String userId = GlobalApplication.getInstance().getMid();
        String marketCode = GlobalApplication.getInstance().getCustomerName();

        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();
        String session_info = GlobalApplication.getInstance().getSessionInfo();
        String session_uid = GlobalApplication.getInstance().getSessionUid();
        String result; //结果

        //构造协议
        final PackageObj packageObj = new PackageObj();
        // Header, message ID, session ID, message parameter, token, return code, checksum and end
        // byte are set the same way in all four methods; only the main and sub class numbers and
        // the body fields differ between them.
        packageObj.setHeader((byte) 255);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        // A serial is taken from CommonUtils for each package as it is built rather than being
        // reused across requests.
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());
        // Main class 0x22 with sub class 0xBDA is what separates this request from the signed
        // current query below (0x22/0xBFD); the JSON body keys of the two are identical.
        packageObj.setMainClassNumber((byte) 0x22);
        packageObj.setSubClassNumber((short) 0xBDA);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject outObj = new JSONObject();
        JSONObject rootObj = new JSONObject();
        JSONObject dataObj = new JSONObject();

        // Body shape is {"MiTRRoot":{"Root":{...}}}; Remark and PhonePWD are sent as empty strings
        // in every request of this class.
        try {
            dataObj.put("Uid", sessionId);  //sessionid
            dataObj.put("MIds", userId);
            dataObj.put("CustomerName", marketCode);   //客户代码
            dataObj.put("Remark", "");    //备注
            dataObj.put("PhonePWD", "");    //第一次登陆密码
            dataObj.put("SessionInfo", session_info);  //session_infoo  原应答字段
            dataObj.put("SessionUid", session_uid);  //session_uid   原应答字段
            rootObj.put("Root", dataObj);
            outObj.put("MiTRRoot", rootObj);
            result = outObj.toString();
            Logger.debug(logTag, "出入金未签约当前请求  ----： " + result);
            // The same compact JSON string that was just logged is encoded as UTF-8 and becomes
            // the package content.
            packageObj.setContent(result.getBytes("UTF-8"));

        } catch (JSONException e) {
            // A JSON or encoding failure is only printed; execution still goes on to the send step
            // below.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 238);
        try {
            // Send failures are caught and printed, so the caller gets neither an exception nor a
            // return value telling whether the package was sent.
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**未签约 入出金历史
     *
     * Uid	sessionid	String
     * CustomerName	客户代码	        String
     * StartTime
     * EndTime
     * */
    public void queryUnsignedHistory(String start, String end) {
        String sessionId = GlobalApplication.getInstance().getUid();
        String userId = GlobalApplication.getInstance().getMid();
        String marketCode = GlobalApplication.getInstance().getCustomerName();

        // Same session reads as the current-request query; the only caller inputs are start and
        // end.
        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();
        String session_info = GlobalApplication.getInstance().getSessionInfo();
        String session_uid = GlobalApplication.getInstance().getSessionUid();
        String result; //结果

        //构造协议
        final PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 255);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());

        // This history query uses main class 0x23 with sub class 0xFAA, while the other three
        // methods all use main class 0x22.
        packageObj.setMainClassNumber((byte) 0x23);

        packageObj.setSubClassNumber((short) 0xFAA);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject outObj = new JSONObject();
        JSONObject rootObj = new JSONObject();
        JSONObject dataObj = new JSONObject();

        try {
            dataObj.put("Uid", sessionId);  //sessionid
            dataObj.put("MIds", userId);
            // start and end are put exactly as given, with no format or ordering check between
            // them. With org.json, putting a null value removes the key, so a null argument leaves
            // StartTime or EndTime out of the body.
            dataObj.put("StartTime", start);  //开始结束日期
            dataObj.put("EndTime", end);
            dataObj.put("CustomerName", marketCode);   //客户代码
            dataObj.put("Remark", "");    //备注
            dataObj.put("PhonePWD", "");    //第一次登陆密码
            dataObj.put("SessionInfo", session_info);
            dataObj.put("SessionUid", session_uid);
            rootObj.put("Root", dataObj);
            outObj.put("MiTRRoot", rootObj);
            result = outObj.toString();
            Logger.debug(logTag, "出入金未签约历史请求  ----： " + result);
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
     * 签约 当前出入金请求
     **/
    public void querySignedCurrentRequest() {
        // Builds the same body as the unsigned current query; only the sub class number and the
        // log text differ.
        String sessionId = GlobalApplication.getInstance().getUid();
        String userId = GlobalApplication.getInstance().getMid();
        String marketCode = GlobalApplication.getInstance().getCustomerName();

        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();
        String session_info = GlobalApplication.getInstance().getSessionInfo();
        String session_uid = GlobalApplication.getInstance().getSessionUid();
        String result; //结果

        //构造协议
        final PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 255);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());
        packageObj.setMainClassNumber((byte) 0x22);
        // Sub class 0xBFD under main class 0x22; querySignedHistory below sets this same pair.
        packageObj.setSubClassNumber((short) 0xBFD);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject outObj = new JSONObject();
        JSONObject rootObj = new JSONObject();
        JSONObject dataObj = new JSONObject();

        try {
            dataObj.put("Uid", sessionId);  //sessionid
            dataObj.put("MIds", userId);
            dataObj.put("CustomerName", marketCode);   //客户代码
            dataObj.put("Remark", "");    //备注
            dataObj.put("PhonePWD", "");    //第一次登陆密码
            dataObj.put("SessionInfo", session_info);  //session_infoo  原应答字段
            dataObj.put("SessionUid", session_uid);  //session_uid   原应答字段
            rootObj.put("Root", dataObj);
            outObj.put("MiTRRoot", rootObj);
            result = outObj.toString();
            Logger.debug(logTag, "出入金签约当前请求  ----： " + result);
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

    /**已签约 入出金历史
     * Uid	sessionid	String
     * CustomerName	客户代码	        String
     * StartTime
     * EndTime
     */
    public void querySignedHistory(String start, String end) {
        String sessionId = GlobalApplication.getInstance().getUid();
        String userId = GlobalApplication.getInstance().getMid();
        String marketCode = GlobalApplication.getInstance().getCustomerName();

        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();
        String session_info = GlobalApplication.getInstance().getSessionInfo();
        String session_uid = GlobalApplication.getInstance().getSessionUid();
        String result; //结果

        //构造协议
        final PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 255);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 1);
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());
        // The class numbers here match querySignedCurrentRequest exactly, so apart from the
        // serial, the StartTime and EndTime body fields are what differ between the two packages.
        packageObj.setMainClassNumber((byte) 0x22);
        packageObj.setSubClassNumber((short) 0xBFD);
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0);

        JSONObject outObj = new JSONObject();
        JSONObject rootObj = new JSONObject();
        JSONObject dataObj = new JSONObject();

        try {
            dataObj.put("Uid", sessionId);  //sessionid
            dataObj.put("MIds", userId);
            // As in the unsigned history query, the dates go in unchanged and a null one is
            // dropped from the body.
            dataObj.put("StartTime", start);  //开始结束日期
            dataObj.put("EndTime", end);
            dataObj.put("CustomerName", marketCode);   //客户代码
            dataObj.put("Remark", "");    //备注
            dataObj.put("PhonePWD", "");    //第一次登陆密码
            dataObj.put("SessionInfo", session_info);  //session_infoo  原应答字段
            dataObj.put("SessionUid", session_uid);  //session_uid   原应答字段
            rootObj.put("Root", dataObj);
            outObj.put("MiTRRoot", rootObj);
            result = outObj.toString();
            Logger.debug(logTag, "出入金签约历史请求  ----： " + result);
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
}
