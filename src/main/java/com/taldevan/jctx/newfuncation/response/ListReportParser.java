/*
 * Turns a report reply into the shared ListInfoData held by GlobalApplication, then broadcasts
 * ListBack so listeners can read it again. The body is unwrapped through MiTRRoot and Root to URs,
 * and only the first URs record is used. Its scalar fields are copied as strings, and its four
 * nested arrays MFRs, OTs, CTs and LTs are each turned into objects with Gson, replacing the
 * matching list. JSONException is not caught here but passed to the caller, so a bad reply sends
 * no broadcast.
 */
package com.taldevan.jctx.newfuncation.response;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.utils.ActivityRouter;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.newfuncation.data.ListCTsData;
import com.taldevan.jctx.newfuncation.data.ListInfoData;
import com.taldevan.jctx.newfuncation.data.ListLTsData;
import com.taldevan.jctx.newfuncation.data.ListMFRsData;
import com.taldevan.jctx.newfuncation.data.ListOTsData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListReportParser {

    private String logTag = "ListMode" ;


    /**
     * 解析报表数据
     *
     * @param body
     * @throws JSONException
     */
    public void parseReport(String body, Context context) throws JSONException {
        // Each step reads a required key with getString, so any missing key throws, and fields set
        // before that point stay changed.
        Logger.info(logTag, "解析报表信息  -----" + body);
        // This is the live object from GlobalApplication, so every setter and list change below is
        // seen by anything else holding it.
        ListInfoData  listInfoData = GlobalApplication.getInstance().getListInfo();


        JSONObject bodyJson = new JSONObject(body);

        JSONObject miTRRoot = new JSONObject(bodyJson.getString("MiTRRoot"));
        JSONObject root = new JSONObject(miTRRoot.getString("Root"));


        // A missing, null or empty URs ("" or []) clears all four lists and still broadcasts, so
        // the screen refreshes to empty. Scalar fields keep their previous values.
        if (root.isNull("URs")){
            clearReportLists();
            launchListBack(context);

        }else{
            // getString on an array yields its JSON text, so an empty array reads as "[]" with
            // length 2 and would pass the first test. The optJSONArray check catches that case,
            // while the first test catches an empty string.
            if (root.getString("URs").length()==0
                    || root.optJSONArray("URs") != null && root.optJSONArray("URs").length() == 0){
                clearReportLists();
                launchListBack(context);

            }else{

                JSONArray array = new JSONArray(root.getString("URs"));
                // Only element 0 is used and any further report records are ignored; getJSONObject
                // throws if that element is not an object.
                JSONObject report = new JSONObject(array.getJSONObject(0).toString());


                // Every scalar key is required. If, say, LockMargin is missing, the setters above
                // it have already run, and the exception leaves ListInfoData half updated with no
                // broadcast.
                listInfoData.setPreBalance(report.getString("PreBalance"));
                listInfoData.setAmountIn(report.getString("AmountIn"));
                listInfoData.setAmountOut(report.getString("AmountOut"));
                listInfoData.setFloatPL(report.getString("FloatPL"));
                listInfoData.setInterest(report.getString("Interest"));
                listInfoData.setAdjInOut(report.getString("AdjInOut"));
                listInfoData.setAmountRoolBack(report.getString("AmountRoolBack"));
                listInfoData.setAdjTrader(report.getString("AdjTrade"));
                listInfoData.setLockMargin(report.getString("LockMargin"));
                listInfoData.setCreditMargin(report.getString("CreditMargin"));
                listInfoData.setMarketValue(report.getString("MarketValve"));
                listInfoData.setReckonValue(report.getString("ReckonValve"));
                listInfoData.setFloatPL(report.getString("FloatPL"));
                listInfoData.setEngrossMargin(report.getString("EngrossMargin"));
                listInfoData.setFreezeMargin(report.getString("FreezeMargin"));
                listInfoData.setRemainMargin(report.getString("RemainMargin"));
                listInfoData.setPL(report.getString("PL"));






                // One Gson instance is shared by all four list conversions.
                Gson gson = new Gson();


                // 解析 每日保证金  MFRs
                if(array.getJSONObject(0).getString("MFRs").length()>0){
                    JSONArray jArrayMFRs = new JSONArray(array.getJSONObject(0).getString("MFRs").toString());


                    // The old rows are cleared only after the new array has parsed, so malformed
                    // MFRs text throws before the previous list is lost.
                    if(listInfoData.getMFRsList().size()>0){
                        listInfoData.getMFRsList().clear();
                    }


                    for (int i = 0; i < jArrayMFRs.length(); i++) {
                        // Each element is round-tripped through its JSON text. A non-object
                        // element throws midway, leaving the list with only the rows added so far.
                        ListMFRsData result = gson.fromJson(jArrayMFRs.getJSONObject(i).toString(), ListMFRsData.class);
                        listInfoData.getMFRsList().add(result);
                    }

                }else{
                    if(listInfoData.getMFRsList().size()>0){
                        listInfoData.getMFRsList().clear();
                    }
                }


                // 解析成交流水 OTs
                if(array.getJSONObject(0).getString("OTs").length()>0){
                    // OTs, CTs and LTs follow the same parse, clear and refill order as MFRs.
                    JSONArray jArrayOTs = new JSONArray(array.getJSONObject(0).getString("OTs").toString());

                    if(listInfoData.getOTsList().size()>0){
                        listInfoData.getOTsList().clear();
                    }



                    for (int j = 0; j < jArrayOTs.length(); j++) {
                        ListOTsData result = gson.fromJson(jArrayOTs.getJSONObject(j).toString(), ListOTsData.class);
                        listInfoData.getOTsList().add(result);

                    }

                }else{
                    if(listInfoData.getOTsList().size()>0){
                        listInfoData.getOTsList().clear();
                    }
                }



                // 解析平仓流水 CTs
                if(array.getJSONObject(0).getString("CTs").length()>0) {
                    JSONArray jArrayCTs = new JSONArray(array.getJSONObject(0).getString("CTs").toString());
                    if (listInfoData.getCTsList().size() > 0) {
                        listInfoData.getCTsList().clear();
                    }


                    for (int k = 0; k < jArrayCTs.length(); k++) {
                        ListCTsData result = gson.fromJson(jArrayCTs.getJSONObject(k).toString(), ListCTsData.class);
                        listInfoData.getCTsList().add(result);
                    }

                }else{
                    if(listInfoData.getCTsList().size()>0){
                        listInfoData.getCTsList().clear();
                    }
                }




                // 解析转入转出LTs
                if(array.getJSONObject(0).getString("LTs").length()>0) {
                    JSONArray jArrayLTs = new JSONArray(array.getJSONObject(0).getString("LTs").toString());
                    if (listInfoData.getLTsList().size() > 0) {
                        listInfoData.getLTsList().clear();
                    }


                    for (int k = 0; k < jArrayLTs.length(); k++) {
                        ListLTsData result = gson.fromJson(jArrayLTs.getJSONObject(k).toString(), ListLTsData.class);
                        listInfoData.getLTsList().add(result);
                    }

                }else {
                    if (listInfoData.getLTsList().size() > 0) {
                        listInfoData.getLTsList().clear();
                    }
                }



                // Sent only once all four lists have been rebuilt.
                launchListBack(context);


            }

        }

    }



    private void launchListBack(Context context){
        // 发广播

        Bundle args = new Bundle();
        // The Bundle is empty. The action alone signals that ListInfoData has changed, and
        // listeners read the data from it.
        ActivityRouter.sendBroadcast(context, "com.taldevan.jctx.ListBack", args);


    }


    // 清空报表数据

    private void clearReportLists(){
        // Reaches the same global ListInfoData that parseReport fills, so clearing here empties
        // the lists every reader sees.
        ListInfoData  listInfoData = GlobalApplication.getInstance().getListInfo();

        listInfoData.getCTsList().clear();
        listInfoData.getLTsList().clear();
        listInfoData.getOTsList().clear();
        listInfoData.getMFRsList().clear();

    }


}
