/*
 * Parses a balance reply. After unwrapping MiTRRoot and Root it acts only when RetCode is "1",
 * storing Balance in the shared ToGoldData and broadcasting the Balance action. Any other RetCode
 * does nothing, and JSON errors are printed and swallowed, so in neither case is a broadcast sent.
 */
package com.taldevan.jctx.newfuncation.response;

import android.content.Context;
import android.os.Bundle;

import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.utils.ActivityRouter;
import com.taldevan.jctx.newfuncation.data.ToGoldData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出入金
 *
 */
public class ToGoldBalanceParser {


    private String logTag = "ToGoldBalanceMode" ;


    /**
     * 解析账户余额
     *
     * @param body
     */
    public void parseBalance(String body, Context context){

        ToGoldData toGoldData = GlobalApplication.getInstance().getToGoldData();

        String retCode;
        String balance ;

        try {
            JSONObject bodyJson = new JSONObject(body);

            JSONObject miTRRoot = new JSONObject(bodyJson.getString("MiTRRoot"));
            JSONObject root = new JSONObject(miTRRoot.getString("Root"));

            retCode = root.getString("RetCode");


            if(retCode.equals("1")){
                // Balance is required on success; if it is missing, getString throws and the catch
                // skips the broadcast.
                balance = root.getString("Balance");
                if(balance!=null){
                    toGoldData.setAccountBalance(balance);
                }

                launchBalance(context);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void launchBalance(Context context){
        // 发广播
        Bundle args = new Bundle();
        // This is the same action string that ToGoldListParser sends, so one receiver hears both
        // balance and list updates.
        ActivityRouter.sendBroadcast(context, "com.taldevan.jctx.Balance", args);

    }


}
