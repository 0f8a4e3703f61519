/*
 * Parses the two fund in/out list replies into lists kept in the shared ToGoldData.
 * parseToGoldList fills the current list of ToGoldInfoData, and parseToGoldHistory fills the
 * history list of ToGoldHistoryData. Both unwrap MiTRRoot and Root, replace their list from the
 * Record array with Gson, and broadcast the Balance action that ToGoldBalanceParser also sends. A
 * missing, null or empty Record clears the list and still broadcasts, while JSON errors are
 * printed and swallowed without a broadcast.
 */
package com.taldevan.jctx.newfuncation.response;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.utils.ActivityRouter;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.newfuncation.data.ToGoldHistoryData;
import com.taldevan.jctx.newfuncation.data.ToGoldInfoData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出入金
 *
 */
public class ToGoldListParser {



    private String logTag = "ToGoldHistoryMode" ;



    public void parseToGoldList(String body, Context context){

        ArrayList<ToGoldInfoData> toGoldList ;

        // The list is the one stored in ToGoldData, so clearing and adding here changes what every
        // reader sees.
        toGoldList = GlobalApplication.getInstance().getToGoldData().getToGoldList();


        try{
            Logger.info(logTag, "（企业级）未签约  出入金（当前）信息返回  " + body);

            JSONObject bodyJson = new JSONObject(body);

            JSONObject miTRRoot = new JSONObject(bodyJson.getString("MiTRRoot"));
            JSONObject root = new JSONObject(miTRRoot.getString("Root"));

            if(root.isNull("Record")){
                toGoldList.clear();
                //推送广播
                launchBalanceBroadcast(context);
            }else{
                // An empty string clears the list. An empty array reads as "[]" with length 2,
                // parses to zero records and also leaves the list empty.
                if(root.getString("Record").length()>0) {
                    // Parsing happens before the clear, so malformed Record text throws into the
                    // catch and keeps the old rows.
                    JSONArray records = new JSONArray(root.getString("Record"));

                    Gson gson = new Gson();


                    if (toGoldList.size() > 0) {
                        toGoldList.clear();
                    }

                        for (int i = 0; i < records.length(); i++) {
                            // A non-object record throws midway, leaving only the rows before it
                            // and sending no broadcast.
                            ToGoldInfoData result = gson.fromJson(records.getJSONObject(i).toString(), ToGoldInfoData.class);
                            toGoldList.add(result);
                        }

                        //推送广播
                        launchBalanceBroadcast(context);




                }else{
                    toGoldList.clear();

                    //推送广播
                    launchBalanceBroadcast(context);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }




    }


    /**
     * 解析出入金记录
     *
     * @param body
     */
    public void parseToGoldHistory(String body, Context context){

        ArrayList<ToGoldHistoryData> toGoldHistoryList ;

        // Follows the same flow as parseToGoldList, against the history list in ToGoldData.
        toGoldHistoryList = GlobalApplication.getInstance().getToGoldData().getToHistoryData();

        try{
            Logger.info(logTag, "（企业级）签约  出入金（当前）信息返回  " + body);

            JSONObject bodyJson = new JSONObject(body);

            JSONObject miTRRoot = new JSONObject(bodyJson.getString("MiTRRoot"));
            JSONObject root = new JSONObject(miTRRoot.getString("Root"));

            if(root.isNull("Record")){
                toGoldHistoryList.clear();
                //推送广播
                launchBalanceBroadcast(context);
            }else{

                if(root.getString("Record").length()>0){
                    JSONArray records = new JSONArray(root.getString("Record"));

                    Gson gson = new Gson();

                    //清空旧数据
                    if(toGoldHistoryList.size()>0){
                        toGoldHistoryList.clear();
                    }

                    for (int i = 0; i < records.length(); i++) {
                        ToGoldHistoryData result = gson.fromJson(records.getJSONObject(i).toString(),ToGoldHistoryData.class);
                        toGoldHistoryList.add(result);


                    }

                    //推送广播
                    launchBalanceBroadcast(context);

                }else{
                    toGoldHistoryList.clear();

                    //推送广播
                    launchBalanceBroadcast(context);
                }




            }

        } catch (JSONException e) {
            e.printStackTrace();
        }




    }


    private void launchBalanceBroadcast(Context context){
        System.out.println("发出广播  12222");

        Bundle args = new Bundle();
        // The Bundle is empty; receivers read the refreshed lists or balance from ToGoldData.
        ActivityRouter.sendBroadcast(context, "com.taldevan.jctx.Balance", args);

    }

}
