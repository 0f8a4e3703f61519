/*
 * Sends the logout request with message ID 10, main class 33, sub class 2 and session ID 0. Its
 * UTF-8 JSON body under MiTRRoot/Root holds the user ID and serial. TestActivity registers the
 * reply key "10|33|2" as action "h". The package is framed with the same 0xFF header and 0xEE end
 * byte as the fund, goods and subscription requests.
 */
package com.taldevan.jctx.business.demo;

import android.view.View;

import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutClickListener implements View.OnClickListener {
    final TestActivity activity;

    LogoutClickListener(TestActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View arg0) {
        int messageParam = 1;
        int messageSerial = 7;
        PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 0xff);
        packageObj.setMessageID((short) 10);
        packageObj.setSessionID(0);
        packageObj.setMessageParam((byte) messageParam);
        // Serial 7 is fixed and repeated as SerialNumber in the body.
        packageObj.setMessageSerial((short) messageSerial);  //请求序列号
        packageObj.setMainClassNumber((byte) 33); //功能大类
        packageObj.setSubClassNumber((short) 2);  //功能小类
        packageObj.setReturnCode((byte) 0); // 包的返回值

        JSONObject json = new JSONObject();
        JSONObject head = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("funcCode", "2");
            // uid is read from the activity; while it is still null, put leaves Uid out of the
            // body.
            body.put("Uid", activity.uid);
            body.put("SerialNumber", String.valueOf(messageSerial));
            head.put("Root", body);
            json.put("MiTRRoot", head);
            String str = json.toString();
            Logger.debug("TestActivity", String.format("登出json:%s", str));
            packageObj.setContent(str.getBytes("UTF-8"));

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
