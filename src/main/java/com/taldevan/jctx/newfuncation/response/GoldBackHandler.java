/*
 * Handles the reply to a fund in/out request. It unwraps the JSON body down to Root, saves any
 * bank message into the shared ToGoldData held by GlobalApplication, starts a fresh balance query
 * and then broadcasts the reply's RetCode. Malformed JSON or a missing RetCode lands in the catch
 * block, so neither the balance query nor the broadcast happens.
 */
package com.taldevan.jctx.newfuncation.response;

import android.content.Context;
import android.os.Bundle;

import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.utils.ActivityRouter;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.newfuncation.query.GoldBalanceQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出入金
 *
 */
public class GoldBackHandler {


    private String logTag = "ToGoldBackMode" ;



    /**
     * 解析出入金结果
     *
     * @param body
     */
    public void handleResult(String body, Context context) {
        Logger.info(logTag, "出入金结果返回  " + body);
        String retCode;
        String bankBack;
        try {
            JSONObject bodyJson = new JSONObject(body);

            // MiTRRoot and Root are read as strings and parsed again, which accepts either a
            // nested object or a string holding JSON at each level.
            JSONObject miTRRoot = new JSONObject(bodyJson.getString("MiTRRoot"));
            JSONObject root = new JSONObject(miTRRoot.getString("Root"));

            retCode = root.getString("RetCode");

            // isNull is true for both a missing key and JSON null, and in either case the bank
            // message stored earlier is kept.
            if (!root.isNull("BankRetMsg")) {
                bankBack = root.getString("BankRetMsg");
                GlobalApplication.getInstance().getToGoldData().setBankBack(bankBack);
            }

            // 重新去取账户余额
            new GoldBalanceQuery().query();

            sendGoldBack(context, retCode);


           } catch (JSONException e) {
               e.printStackTrace();
           }

    }




        private void sendGoldBack(Context context, String code){
            // 发广播
            Bundle args = new Bundle();
            // Receivers read the return code from the CODES key.
            args.putString("CODES", code);
            ActivityRouter.sendBroadcast(context, "com.mcuhinfo.smaetrader.GoldBack", args);
        }







    }
