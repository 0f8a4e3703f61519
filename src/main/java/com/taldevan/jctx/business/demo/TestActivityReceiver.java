/*
 * Receives the demo screen's broadcasts. Each one carries a PackageObj under "BUNDLE_PACKAGE",
 * whose content is decoded as UTF-8 text and written, with a label, into the activity's log view.
 * The action string picks the extra step. "a" stores the text as the shared PackageCodec key. "b"
 * keeps the token, session id and login reply fields on the activity. "c" keeps the first record's
 * Mid. "d" shows how many records came back. The remaining actions only log the reply. All actions
 * except "g" put the new text in front of the old log.
 */
package com.taldevan.jctx.business.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldevan.jctx.mobile_core.packages.PackageCodec;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TestActivityReceiver extends BroadcastReceiver {

    /**
     * Screen whose logView and session fields this receiver writes; it is held for the receiver's
     * whole life.
     */
    final TestActivity activity;

    TestActivityReceiver(TestActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取密钥
        if (intent.getAction().equals("a")) {
            PackageObj pm = intent.getParcelableExtra("BUNDLE_PACKAGE");

            try {
                // The key is a static field of PackageCodec, so it is shared by every user of that
                // class rather than kept on this activity.
                PackageCodec.key = new String(pm.getContent(), "UTF-8");
                Logger.info("TestActivity", "获取密钥");
                // New text goes before the old log text, so the newest reply stays at the top of
                // the view.
                activity.logView.setText(String.format("获取密钥:%s\n%s",
                        PackageCodec.key, activity.logView.getText()));
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
        // 登录
        else if (intent.getAction().equals("b")) {
            PackageObj pm = intent.getParcelableExtra("BUNDLE_PACKAGE");

            try {
                String response = String.format("%s",
                        new String(pm.getContent(), "UTF-8"));
                Logger.info("TestActivity", response);
                activity.logView.setText(String.format("登录返回:%s\n%s", response,
                        activity.logView.getText()));

                // Token and session id come from the package header, not from the JSON body. They
                // are set before parsing, so they stay set even if the JSON below fails to parse.
                activity.token = pm.getToken();
                activity.sessionId = pm.getSessionID();

                JSONObject json = new JSONObject(response);
                // Expects a body shaped like
                // {"MiTRRoot":{"Root":{"SessionInfo":..,"SessionUid":..,"Uid":..}}}. A missing key
                // throws JSONException, which is only printed, and any fields already assigned
                // keep their new values.
                JSONObject root = json.getJSONObject("MiTRRoot").getJSONObject(
                        "Root");
                activity.sessionInfo = root.getString("SessionInfo");
                activity.sessionUid = root.getString("SessionUid");
                activity.uid = root.getString("Uid");

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        // 资金账户查询
        else if (intent.getAction().equals("c")) {
            PackageObj pm = intent.getParcelableExtra("BUNDLE_PACKAGE");

            try {
                String response = String.format("%s",
                        new String(pm.getContent(), "UTF-8"));
                Logger.info("TestActivity", response);
                activity.logView.setText(String.format("资金账户返回:%s\n%s",
                        response, activity.logView.getText()));

                JSONObject json = new JSONObject(response);
                JSONArray records = json.getJSONObject("MiTRRoot")
                        .getJSONObject("Root").getJSONArray("R");
                // Only the first record of R is used. An empty R throws JSONException at index 0,
                // so mid keeps its old value.
                JSONObject record = records.getJSONObject(0);

                activity.mid = record.getString("Mid");

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        // 商品信息
        else if (intent.getAction().equals("d")) {
            PackageObj pm = intent.getParcelableExtra("BUNDLE_PACKAGE");

            try {
                String response = String.format("%s",
                        new String(pm.getContent(), "UTF-8"));
                Logger.info("TestActivity", response);
                activity.logView.setText(String.format("商品信息返回:%s\n%s",
                        response, activity.logView.getText()));

                JSONObject json = new JSONObject(response);
                JSONArray records = json.getJSONObject("MiTRRoot")
                        .getJSONObject("Root").getJSONArray("R");
                // Only the number of records in R is shown, on top of the full reply line added
                // just above.
                activity.logView.setText(String.format("商品数量:%d\n%s",
                        records.length(), activity.logView.getText()));

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        // 行情订阅
        else if (intent.getAction().equals("e")) {
            PackageObj pm = intent.getParcelableExtra("BUNDLE_PACKAGE");

            try {
                String response = String.format("%s",
                        new String(pm.getContent(), "UTF-8"));
                Logger.info("TestActivity", response);
                activity.logView.setText(String.format("行情订阅返回:%s\n%s",
                        response, activity.logView.getText()));

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

        }
        // 取消订阅
        else if (intent.getAction().equals("f")) {
            PackageObj pm = intent.getParcelableExtra("BUNDLE_PACKAGE");

            try {
                String response = String.format("%s",
                        new String(pm.getContent(), "UTF-8"));
                Logger.info("TestActivity", response);
                activity.logView.setText(String.format("取消订阅返回:%s\n%s",
                        response, activity.logView.getText()));

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
        // 行情推送
        else if (intent.getAction().equals("g")) {
            PackageObj pm = intent.getParcelableExtra("BUNDLE_PACKAGE");

            try {
                String response = String.format("%s",
                        new String(pm.getContent(), "UTF-8"));
                Logger.info("TestActivity", response);
                // Quote pushes replace the whole log instead of prepending to it, so a stream of
                // pushes keeps the view at a single entry.
                activity.logView.setText(String.format("行情推送:%s", response));

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

        } else if (intent.getAction().equals("h")) {
            // Logout reply; like the subscription replies, it is only logged and shown.
            PackageObj pm = intent.getParcelableExtra("BUNDLE_PACKAGE");

            try {
                String response = String.format("%s",
                        new String(pm.getContent(), "UTF-8"));
                Logger.info("TestActivity", response);
                activity.logView.setText(String.format("登出返回:%s\n%s", response,
                        activity.logView.getText()));

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
    }
}
