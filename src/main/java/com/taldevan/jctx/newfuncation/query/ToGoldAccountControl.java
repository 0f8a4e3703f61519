/*
 * Sends a single request package with main class 34 and sub class 3071. Its JSON body carries the
 * user's Uid and Mid along with the session fields, all read from GlobalApplication at call time.
 * The reply is not handled here; this class only builds and sends the package.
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

public class ToGoldAccountControl {

	/**
	 * Log tag for the request body below.
	 */
	private String tag = "ToGoldAccountControl";

	/**
	 * The class holds no state beyond the tag, so one instance can send any number of requests.
	 */
	public ToGoldAccountControl() {

	}
	
    public void sendGoldAccountRequest() {
    	String uid = GlobalApplication.getInstance().getUid();
		String mid = GlobalApplication.getInstance().getMid();
		
		int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
		int token = GlobalApplication.getInstance().getToken();
		String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();
		
		PackageObj sendpack = new PackageObj();
		sendpack.setHeader((byte) -1);
		sendpack.setMessageID((short) 10);
		sendpack.setSessionID(packageSessionId);
		sendpack.setMessageParam((byte) 1);
		sendpack.setMessageSerial(CommonUtils.nextMessageSerial());
		sendpack.setMainClassNumber((byte) 34);
		// Sub class 3071 sets this request apart from the form request, which shares main class
		// 34.
		sendpack.setSubClassNumber((short) 3071);
		sendpack.setToken(token);
		sendpack.setReturnCode((byte) 0x00);

		JSONObject rootObject = new JSONObject();
        JSONObject miTRRootObject = new JSONObject();
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("Uid", uid);
            // The key here is Mid, where the other request builders use MIds.
            rootObj.put("Mid", mid);
            rootObj.put("SessionInfo", sessionInfo);
            rootObj.put("SessionUid", sessionUid);

            miTRRootObject.put("Root", rootObj);
            rootObject.put("MiTRRoot", miTRRootObject);
            String jsonStr = rootObject.toString();
            Logger.debug(tag ,"出入金账户信息请求报文  ----： "+ jsonStr);
            // The content is set as UTF-8 before the CRC and end byte.
            sendpack.setContent(jsonStr.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

		sendpack.setCrc((short) 0x0000);
		sendpack.setEnd((byte) 0xEE);
		try {
			// Exceptions from sending are only printed, so callers get no failure signal.
			PackageSender.getInstance().sendPackage(sendpack);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
    
}
