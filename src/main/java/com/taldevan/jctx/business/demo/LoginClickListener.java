/*
 * Sends the login request after a connection exists. It is a PackageObj with message ID 10, main
 * class 33, sub class 4 and session ID 0, with a UTF-8 JSON body under MiTRRoot/Root carrying the
 * account, the password and the local endpoint that ConnectListener stored. TestActivity registers
 * the matching "10|33|4" key as action "b".
 */
package com.taldevan.jctx.business.demo;

import android.view.View;

import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class LoginClickListener implements View.OnClickListener {
    final TestActivity activity;

    LoginClickListener(TestActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View arg0) {
        int messageParam = 1;
        // Serial 2 is fixed per click and repeated as SerialNumber in the body.
        int messageSerial = 2;
        PackageObj packageObj = new PackageObj();
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(0);
        packageObj.setMessageParam((byte) messageParam);
        packageObj.setMessageSerial((short) messageSerial);  //请求序列号
        packageObj.setMainClassNumber((byte) 33); //功能大类
        packageObj.setSubClassNumber((short) 4);  //功能小类
        packageObj.setReturnCode((byte) 0); // 包的返回值

        // 包体内容(JSON-UTF8)
        JSONObject jsonHead = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        JSONObject jsonRoot = new JSONObject();
        try {
            jsonBody.put("funcCode", "4");
            jsonBody.put("LoginId", "test"); //交易账号
            // The password is taken from the jctx.demo.password system property, with a fixed
            // fallback.
            jsonBody.put("Pwd", System.getProperty("jctx.demo.password", "YOUR_PASSWORD")); //交易密码
            jsonBody.put("CustomerType", "1");//账号类型
            // gatewayIp is null until a connection succeeds, and put with null omits Ip; Port
            // would then go out as "0".
            jsonBody.put("Ip", activity.gatewayIp);
            jsonBody.put("Port", String.valueOf(activity.gatewayPort));
            jsonBody.put("SerialNumber", String.valueOf(messageSerial));
            jsonBody.put("Version", "4.0");
            jsonBody.put("LoginClientType", "6");

            jsonHead.put("Root", jsonBody);
            jsonRoot.put("MiTRRoot", jsonHead);
            // The string is captured here, before Pwd is overwritten below. The bytes sent
            // therefore keep the real password while only the log shows the mask; moving this line
            // after the overwrite would send the mask instead.
            String json = jsonRoot.toString();
            // mask the password before logging the request
            jsonBody.put("Pwd", "******");
            Logger.debug("TestActivity", String.format("登录json:%s", jsonRoot.toString()));
            packageObj.setContent(json.getBytes("UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
