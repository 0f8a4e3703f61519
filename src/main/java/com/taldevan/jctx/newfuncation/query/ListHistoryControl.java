/*
 * Requests history data over the package channel with main class 35 and sub class 4005, in an
 * enterprise variant and an exchange variant. Both methods take the start and end time strings as
 * given and read session fields from the GlobalApplication singleton. They wrap everything in a
 * MiTRRoot/Root JSON body sent as UTF-8 content and pass the finished package to PackageSender.
 * They differ only in the body: the enterprise form adds LoginAccount and Uid, and the exchange
 * form adds SupportClient 1.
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

public class ListHistoryControl {

	/**
	 * Log tag for the request bodies below.
	 */
	private String tag = "ListHistoryControl";

	/**
	 * startDate and endDate go into the body unchanged; this method neither parses nor checks
	 * them.
	 */
	public void sendHistoryRequest(String startDate, String endDate) {
		int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
		int token = GlobalApplication.getInstance().getToken();
		String mId = GlobalApplication.getInstance().getMid();
		String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();
		String uid = GlobalApplication.getInstance().getUid();
		// LoginAccount is filled from the customer name held by GlobalApplication.
		String loginAccount = GlobalApplication.getInstance().getCustomerName();

		PackageObj sendpack = new PackageObj();
		sendpack.setHeader((byte) -1);
		sendpack.setMessageID((short) 10);
		sendpack.setSessionID(packageSessionId);
		sendpack.setMessageParam((byte) 1);
		// Each package takes the next serial from CommonUtils.
		sendpack.setMessageSerial(CommonUtils.nextMessageSerial());
		sendpack.setMainClassNumber((byte) 35);
		sendpack.setSubClassNumber((short) 4005);
		sendpack.setToken(token);
		sendpack.setReturnCode((byte) 0x00);

        JSONObject rootObject = new JSONObject();
        JSONObject miTRRootObject = new JSONObject();
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("MIds", mId);
            rootObj.put("LoginAccount", loginAccount);
            rootObj.put("StartTime", startDate);
            rootObj.put("EndTime", endDate);

            rootObj.put("Uid", uid);
            rootObj.put("SessionInfo", sessionInfo);
            rootObj.put("SessionUid", sessionUid);

            rootObj.put("SupportMistiness", 0);

            miTRRootObject.put("Root", rootObj);
            rootObject.put("MiTRRoot", miTRRootObject);
            String jsonStr = rootObject.toString();
            Logger.debug(tag ,"（企业）表单请求报文  ----： "+ jsonStr);
            // The UTF-8 bytes of the JSON text become the package content before the CRC and end
            // byte are set.
            sendpack.setContent(jsonStr.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The CRC stays zero, and 0xEE marks the end of the package.
        sendpack.setCrc((short) 0x0000);
        sendpack.setEnd((byte) 0xEE);
        try {
            // Send failures are printed and go no further than this method.
            PackageSender.getInstance().sendPackage(sendpack);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 发送请求交易所历史数据
	 * @param start
	 * @param end
	 */
	public void sendExchangeHistoryRequest(String start, String end) {

		// Uses the same header as sendHistoryRequest. The body leaves out LoginAccount and Uid and
		// adds SupportClient 1.
		int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
		int token = GlobalApplication.getInstance().getToken();
		String mId = GlobalApplication.getInstance().getMid();
		String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();

		PackageObj sendpack = new PackageObj();
		sendpack.setHeader((byte) -1);
		sendpack.setMessageID((short) 10);
		sendpack.setSessionID(packageSessionId);
		sendpack.setMessageParam((byte) 1);
		sendpack.setMessageSerial(CommonUtils.nextMessageSerial());
		sendpack.setMainClassNumber((byte) 35);
		sendpack.setSubClassNumber((short) 4005);
		sendpack.setToken(token);
		sendpack.setReturnCode((byte) 0x00);

        JSONObject rootObject = new JSONObject();
        JSONObject miTRRootObject = new JSONObject();
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("MIds", mId);
            rootObj.put("SupportMistiness", 0);
            rootObj.put("SupportClient", 1);

            rootObj.put("SessionInfo", sessionInfo);
            rootObj.put("SessionUid", sessionUid);


			// start and end are sent exactly as the caller passed them.
			rootObj.put("StartTime", start);
			rootObj.put("EndTime", end);
			miTRRootObject.put("Root", rootObj);
            rootObject.put("MiTRRoot", miTRRootObject);
            String jsonStr = rootObject.toString();
            Logger.debug(tag ,"(交易所历史)表单请求报文  ----： "+ jsonStr);
            sendpack.setContent(jsonStr.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sendpack.setCrc((short) 0x0000);
        sendpack.setEnd((byte) 0xEE);
        try {
            PackageSender.getInstance().sendPackage(sendpack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
