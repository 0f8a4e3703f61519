/*
 * Sends the unsubscribe request with message ID 25 and class numbers 0/0. It carries the
 * activity's session ID and token, and the same flat JSON body the subscribe request uses.
 * TestActivity registers "25|0|0" as action "f". Only the message ID, serial and log text differ
 * from SubscribeClickListener.
 */
package com.taldevan.jctx.business.demo;

import android.view.View;

import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UnsubscribeClickListener implements View.OnClickListener {
    final TestActivity activity;

    UnsubscribeClickListener(TestActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View arg0) {
        PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 0xFF);
        packageObj.setMessageID((short) 25);
        packageObj.setSessionID(activity.sessionId);
        packageObj.setMessageParam((byte) 1);
        // Serial 6 is fixed per click and, as with subscribe, it is not echoed in the body.
        packageObj.setMessageSerial((short) 6);
        packageObj.setMainClassNumber((byte) 0);
        packageObj.setSubClassNumber((short) 0);
        packageObj.setToken(activity.token);
        packageObj.setReturnCode((byte) 0);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IsAllGoods", "1");  //是否全市场订阅
            JSONArray array = new JSONArray();  //需要订阅的商品
            jsonObject.put("SubscribeGoodsCode", array);
            String json = jsonObject.toString();
            Logger.debug("TestActivity", String.format("取消订阅请求json:%s", json));
            // The bytes sent are the UTF-8 form of a body such as
            // {"IsAllGoods":"1","SubscribeGoodsCode":[]}, the same as a subscription.
            packageObj.setContent(json.getBytes("UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The CRC stays 0 and the 0xEE end byte closes the package, the same framing as subscribe.
        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 0xEE);

        try {
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
