/*
 * Builds and sends the form-request package over the app's package channel. It has two variants
 * that share the header fields (main class 34, sub class 3023) and differ only in the JSON body.
 * Each method reads the current session values from the GlobalApplication singleton, so those
 * values must already be set. It then fills a new PackageObj and stores a MiTRRoot/Root JSON
 * object as UTF-8 content. Finally it closes the package with the CRC and end byte and hands it to
 * PackageSender. Nothing is returned, and failures are only printed.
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

public class FormRequestControl {

	public void sendFormRequest() {
		// Session values are read fresh on each call, so a change to the session is picked up
		// without creating a new instance of this class.
		int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
		int token = GlobalApplication.getInstance().getToken();
		String mId = GlobalApplication.getInstance().getMid();
		String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();

		PackageObj sendpack = new PackageObj();
		// (byte) -1 is the byte 0xFF.
		sendpack.setHeader((byte) -1);
		sendpack.setMessageID((short) 10);
		sendpack.setSessionID(packageSessionId);
		sendpack.setMessageParam((byte) 1);
		// Each call draws the next serial from CommonUtils rather than reusing one.
		sendpack.setMessageSerial(CommonUtils.nextMessageSerial());
		sendpack.setMainClassNumber((byte) 34);
		sendpack.setSubClassNumber((short) 3023);
		sendpack.setToken(token);
		sendpack.setReturnCode((byte) 0x00);

        JSONObject rootObject = new JSONObject();
        JSONObject miTRRootObject = new JSONObject();
        // The three nested objects give the shape {"MiTRRoot":{"Root":{...}}}, where rootObj holds
        // the actual fields.
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("MIds", mId);
            rootObj.put("SessionInfo", sessionInfo);
            rootObj.put("SessionUid", sessionUid);
            miTRRootObject.put("Root", rootObj);
            rootObject.put("MiTRRoot", miTRRootObject);
            String jsonStr = rootObject.toString();
            Logger.debug("---------listControl----------  表单请求控制类" ,"（企业级）表单请求报文  ----： "+ jsonStr);
            // The bytes are UTF-8 so that non-ASCII values survive. The content is set before the
            // CRC and end byte below.
            sendpack.setContent(jsonStr.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A CRC left at zero and an end byte of 0xEE close the package once the content is in
        // place.
        sendpack.setCrc((short) 0x0000);
        sendpack.setEnd((byte) 0xEE);
        try {
            // Any exception from sending is caught and printed, so the caller gets no sign of
            // failure.
            PackageSender.getInstance().sendPackage(sendpack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same header as sendFormRequest, but the body also carries SupportMistiness 0 and
     * SupportClient 1.
     */
    public void sendExchangeFormRequest() {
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
        sendpack.setMainClassNumber((byte) 34);
        sendpack.setSubClassNumber((short) 3023);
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

            miTRRootObject.put("Root", rootObj);
            rootObject.put("MiTRRoot", miTRRootObject);
            String jsonStr = rootObject.toString();
            Logger.debug("---------listControl----------  表单请求控制类" ,"*(交易所)表单请求报文  ----： "+ jsonStr);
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
