/*
 * Builds and sends a balance query package laid out exactly like GoldBalanceQuery's, except for
 * the main and sub class numbers and the log tag. The JSON body holds the user and session
 * identifiers from the application object, encoded as UTF-8. The reply is not handled here, and
 * JSON, encoding and send failures are printed and swallowed.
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
 * （交易所）出入金余额查询请求类
 */
public class GoldTradeBalanceQuery {

    /**
     * A separate log tag, so this class's outgoing JSON can be told apart from GoldBalanceQuery's
     * in the log.
     */
    private String logTag = "ToGoldTradeInfoControl";

    public GoldTradeBalanceQuery() {
    }

    /**
     * 转金余额查询
     */
    public void query() {
        // Read fresh on each call, so the package uses the current session and token.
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
        // These two class numbers are what set this package apart from GoldBalanceQuery's; all
        // other header fields match.
        packageObj.setMainClassNumber((byte) 0x25);// 消息主类编号:37
        packageObj.setSubClassNumber((short) 5057);// 消息子类编号：5057
        packageObj.setToken(token);
        packageObj.setReturnCode((byte) 0x00);// 返回码

        // Same MiTRRoot then Root nesting, holding the four session fields.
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
            Logger.info(logTag, "（交易所）出入金余额请求报文" + " " + " ----： " + str);
            // UTF-8编码
            packageObj.setContent(str.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        packageObj.setCrc((short) 0);// 校验码
        packageObj.setEnd((byte) 0xEE);// 表尾

        // A failed send is only printed, and query returns normally either way.
        try {
            PackageSender.getInstance().sendPackage(
                    packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
