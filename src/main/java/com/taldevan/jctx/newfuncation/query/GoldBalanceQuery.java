/*
 * Builds and sends one balance query package: header fields that identify the message, then a
 * UTF-8 JSON body with the user and session identifiers read from the application object. It only
 * sends; the reply is not read here. Every failure is printed and swallowed, so callers get no
 * error back.
 */
package com.taldevan.jctx.newfuncation.query;

import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出入金余额查询请求类
 */
public class GoldBalanceQuery {

    /**
     * Tag for the logger line that records the outgoing JSON.
     */
    private String logTag = "ToGoldInfoControl";

    public GoldBalanceQuery() {
    }

    /**
     * 转金余额查询
     */
    public void query() {
        // Session values are read at call time, so each query carries the current login's
        // identifiers and token.
        String uid = GlobalApplication.getInstance().getUid();
        String mid = GlobalApplication.getInstance().getMid();
        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();
        String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
        String sessionUid = GlobalApplication.getInstance().getSessionUid();

        PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 0xff);// 表头
        packageObj.setMessageID((short) 10);// 消息ID
        packageObj.setSessionID(packageSessionId);
        packageObj.setMessageParam((byte) 0x01);// 消息参数
        packageObj.setMessageSerial(CommonUtils.nextMessageSerial());// 消息序列号
        packageObj.setMainClassNumber((byte) 0x22);// 消息主类编号:34
        packageObj.setSubClassNumber((short) 3067);// 消息子类编号：0x0BFB
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0x00);// 返回码

        // The body nests MiTRRoot, then Root, then the four session fields.
        JSONObject json = new JSONObject();
        JSONObject jsonRoot = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("Uid", uid);
            jsonObject.put("Mid", mid);
            jsonObject.put("SessionInfo", sessionInfo);
            jsonObject.put("SessionUid", sessionUid);
            jsonRoot.put("Root", jsonObject);
            json.put("MiTRRoot", jsonRoot);

            final String str = json.toString();
            Logger.info(logTag, "出入金余额请求报文" + " " + " ----： " + str);
            // UTF-8编码
            packageObj.setContent(str.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The checksum is sent as zero, and the end marker closes the package.
        packageObj.setCrc((short) 0);// 校验码
        packageObj.setEnd((byte) 0xEE);// 表尾

        try {
            // Send errors are only printed, so the caller cannot tell whether the query went out.
            PackageSender.getInstance().sendPackage(
                    packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
