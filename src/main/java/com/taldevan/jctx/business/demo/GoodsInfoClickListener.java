/*
 * Sends the goods-info query with message ID 10, main class 34 and sub class 3006. The header
 * carries the activity's session ID and token, and the UTF-8 JSON body sits under MiTRRoot/Root.
 * TestActivity registers the reply key "10|34|3006" as action "d". Apart from the class numbers,
 * serial and body fields, it builds the package the same way as the fund-account request.
 */
package com.taldevan.jctx.business.demo;

import android.view.View;

import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class GoodsInfoClickListener implements View.OnClickListener {
    final TestActivity activity;

    GoodsInfoClickListener(TestActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View arg0) {
        int messageParam = 1;
        // Serial 4 is fixed per click and echoed in the body as SerialNumber.
        int messageSerial = 4;

        PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 0xFF);
        packageObj.setMessageID((short) 10); //MessageId
        packageObj.setSessionID(activity.sessionId); // sessionId
        packageObj.setMessageParam((byte) messageParam); //参数
        packageObj.setMessageSerial((short) messageSerial); //序号
        packageObj.setMainClassNumber((byte) 34); //功能大类
        packageObj.setSubClassNumber((short) 3006); //功能小类
        packageObj.setToken(activity.token);
        packageObj.setReturnCode((byte) 0); //返回值

        // 包体内容(JSON-UTF8)
        JSONObject json = new JSONObject();
        JSONObject head = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("funcCode", "3006");
            // Mid comes from the activity; a null value leaves the key out, because put with null
            // removes it.
            body.put("Mid", activity.mid);
            body.put("SerialNumber", String.valueOf(messageSerial));
            body.put("SessionInfo", activity.sessionInfo);
            body.put("SessionUid", activity.sessionUid);
            body.put("Uid", activity.uid);
            // This is sent as an empty string, not a JSONArray.
            body.put("MIds", ""); //MId数组

            head.put("Root", body);
            json.put("MiTRRoot", head);

            String jsondata = json.toString();
            Logger.debug("TestActivity", String.format("商品信息请求json:%s", jsondata));
            packageObj.setContent(jsondata.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The CRC is written as 0, not computed from the content.
        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 0xEE);

        try {
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
