/*
 * Background service that holds the connection to the trading server and builds and sends the
 * request packages that travel over it. onCreate registers two receivers, LoginReceiver and
 * BusinessReceiver, for two disjoint sets of actions, and onDestroy cancels login requests and
 * unregisters both. onStartCommand dispatches on the intent action: Login stores credentials on
 * loginReceiver and reconnects, Logout sends a logout request and schedules ForceLogoutTask, and
 * the query actions each send one package. The logout and query packages share one layout: header
 * 0xFF, end 0xEE, a serial from CommonUtils, and a UTF-8 JSON body nested as MiTRRoot.Root that
 * carries a funcCode plus session fields read from GlobalApplication. The server address comes
 * from GlobalApplication's branch and department codes.
 */
package com.taldevan.jctx.business.global;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageCodec;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.ActivityRouter;
import com.taldevan.jctx.mobile_core.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MuchService extends Service {

	/**
	 * Set in onCreate; onStartCommand hands it the login ID and password and asks it to start
	 * keep-alive or account queries, and onDestroy cancels its requests.
	 */
	LoginReceiver loginReceiver;
	private BusinessReceiver businessReceiver;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		// The actions below go to loginReceiver and the second list to businessReceiver; an action
		// added to neither filter never reaches this service.
		this.loginReceiver = new LoginReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.taldevan.jctx.my");
		iFilter.addAction("com.taldevan.jctx.yhdl");
		iFilter.addAction("com.taldevan.jctx.sqmcx");
		iFilter.addAction("com.taldevan.jctx.bcdl");
		iFilter.addAction("com.taldevan.jctx.zjzh");
		iFilter.addAction("com.taldevan.jctx.spxx");
		iFilter.addAction("com.taldevan.jctx.hqdy");
		this.registerAppReceiver(this.loginReceiver, iFilter);
		
		this.businessReceiver = new BusinessReceiver();
		IntentFilter iFilter1 = new IntentFilter();
		iFilter1.addAction("com.taldevan.jctx.hqts");
		iFilter1.addAction("com.taldevan.jctx.cccx");
		iFilter1.addAction("com.taldevan.jctx.cjtz");
		iFilter1.addAction("com.taldevan.jctx.jmgz");
		iFilter1.addAction("com.taldevan.jctx.xjcx");
		iFilter1.addAction("com.taldevan.jctx.spgxtz");
		iFilter1.addAction("com.taldevan.jctx.bbtz");	
		iFilter1.addAction("com.taldevan.jctx.bbls");	
		iFilter1.addAction("com.taldevan.jctx.rjsq");	
		iFilter1.addAction("com.taldevan.jctx.rjfh");
		iFilter1.addAction("com.taldevan.jctx.yyfh");
		iFilter1.addAction("com.taldevan.jctx.jysye");
		iFilter1.addAction("com.taldevan.jctx.crjls");
		iFilter1.addAction("com.taldevan.jctx.crjdq");
		iFilter1.addAction("com.taldevan.jctx.qyfh");
		iFilter1.addAction("com.taldevan.jctx.jysfh");
		iFilter1.addAction("com.taldevan.jctx.crjzhxx");	
		iFilter1.addAction("com.taldevan.jctx.yhxx");
		this.registerAppReceiver(this.businessReceiver, iFilter1);
		
		super.onCreate();
	}

	/**
	 * On Android 13 (API 33) and later, RECEIVER_NOT_EXPORTED stops other apps from delivering to
	 * these receivers; older versions use the two-argument form, which takes no such flag.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		// Outstanding loginReceiver requests are cancelled first; unregistering both receivers
		// relies on onCreate having registered them, since unregisterReceiver throws
		// IllegalArgumentException for an unknown receiver.
		this.loginReceiver.cancelRequests();
		
		this.unregisterReceiver(this.loginReceiver);
		this.unregisterReceiver(this.businessReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent may be null when the system restarts the service; a null intent, a null
		// action or an unmatched action does nothing here and falls through to
		// super.onStartCommand.
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.taldevan.jctx.Login")) {
					// Login states 3 and 2 are reset to 0 on a fresh login; any other value is
					// kept.
					if (GlobalApplication.getInstance().getLoginState() == 3) {
						GlobalApplication.getInstance().setLoginState(0);
					} else if (GlobalApplication.getInstance().getLoginState() == 2) {
						GlobalApplication.getInstance().setLoginState(0);
					}
					// Either extra may be absent and come back null; both are stored on
					// loginReceiver before reconnect opens the connection.
					String loginID = intent.getStringExtra("USERNAME");
					String pw = intent.getStringExtra("PASSWORD");
					
					this.loginReceiver.setLoginId(loginID);
					this.loginReceiver.setPassword(pw);
					
					reconnect();
				} else if (action.equals("com.taldevan.jctx.ReLogin")) {
					// ReLogin reconnects without touching the login state or the credentials held
					// by loginReceiver.
					reconnect();
				} else if (action.equals("com.taldevan.jctx.Logout")) {
					logout();	
				} else if (action.equals("com.taldevan.jctx.GetGoods")) {
					// An empty Mid starts loginReceiver's keep-alive, otherwise its account query,
					// both with false; getMid() must be non-null here or length() throws.
					if (GlobalApplication.getInstance().getMid().length() <= 0) {
						this.loginReceiver.startKeepAlive(false);
					} else {
						this.loginReceiver.startAccountQuery(false);
					}
				} else if (action.equals("com.taldevan.jctx.QueryUIRule")) {
					this.queryUiRule();
				} else if (action.equals("com.taldevan.jctx.QueryPosition")) {
					this.queryPosition();
				} else if (action.equals("com.taldevan.jctx.QueryLimited")) {
					this.queryLimited();
				} 
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The branch code is used as the server IP and the department code as the port, so a
	 * department code of "9000" gives port 9000. A null or empty value broadcasts ConnectError; a
	 * non-numeric port throws NumberFormatException, which is caught and printed with no
	 * ConnectError sent. The connect result goes to a ServiceConnectionCallback holding this
	 * service.
	 */
	private void connectToServer() {
		try {
			String ip = GlobalApplication.getInstance().getBranchCode();
			String portStr = GlobalApplication.getInstance().getDeptCode();
			if ((ip != null) && (portStr != null) && (ip.length() > 0) && (portStr.length() > 0)) {
				int port = Integer.parseInt(portStr);				
				Logger.info("LoginService", String.format("onGonnect:IP=%s,Port=%d", ip, port));
				PackageSender.getInstance().connect(ip, port, new ServiceConnectionCallback(this));
			} else {
				Logger.info("LoginService", "onGonnect ip error!");
				this.sendConnectError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void reconnect() {
		// An open connection is closed first, and ReconnectTask runs 200 ms later instead of
		// connecting at once.
		if (PackageSender.getInstance().isConnected()) {
			Logger.info("LoginService", String.format("\u8fde\u63a5\u5df2\u5efa\u7acb"));
			PackageSender.getInstance().disconnect();
			
			// Reconnect after a short delay once the old connection is closed
            android.os.Handler mainHandler = new android.os.Handler();
            // The no-argument Handler binds to the calling thread's looper, which is the main
            // thread when reconnect runs from onStartCommand.
            mainHandler.postDelayed(new ReconnectTask(this), 200);
		} else {
			// Before a fresh connect, the shared static PackageCodec key is dropped and the token
			// reset to 0, so packages on the new connection carry token 0 until a new one is
			// stored.
			PackageCodec.key = null;
			GlobalApplication.getInstance().setToken(0);
			this.connectToServer();
		}
	}

	/**
	 * Broadcasts ConnectError through ActivityRouter with an empty bundle; receivers get no detail
	 * about the cause.
	 */
	final void sendConnectError() {
		Bundle bundle = new Bundle();
		ActivityRouter.sendBroadcast(this, "com.taldevan.jctx.ConnectError", bundle);
	}

	/**
	 * Heartbeat uses message ID 0x0001, session 0, class 0/0, no token and a single zero content
	 * byte instead of a JSON body; a failing sendPackage is printed and swallowed.
	 */
	final void sendHeartbeat() {
		PackageObj mo = new PackageObj();
		mo.setHeader((byte) 0xFF);
		mo.setMessageID((short) 0x0001);
		mo.setSessionID(0);
		mo.setMessageParam((byte) 0x00);
		mo.setMessageSerial(CommonUtils.nextMessageSerial());

		mo.setMainClassNumber((byte) 0x00);
		mo.setSubClassNumber((short) 0x0000);

		mo.setReturnCode((byte) 0x00);
		mo.setContent(new byte[] { 0x00 });

		mo.setCrc((short) 0x0000);
		mo.setEnd((byte) 0xEE);
		
		try {
			PackageSender.getInstance().sendPackage(mo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request carries funcCode 2 inside MiTRRoot.Root; getPackageSessionId() is sent as the session
	 * ID and getToken() as the token.
	 */
	private void sendLogoutRequest() {
		byte[] contentBytes = null;
		PackageObj mo = new PackageObj();
		mo.setHeader((byte) 0xFF);
		mo.setMessageID((short) 0x000A);

		mo.setSessionID(GlobalApplication.getInstance().getPackageSessionId());
		mo.setMessageParam((byte) 0x01);
		mo.setMessageSerial(CommonUtils.nextMessageSerial());

		// Main class 0x21 with sub class 0x0002, equal to the body's funcCode 2; the query methods
		// below pair main class 0x22 with a sub class equal to their funcCode in the same way.
		mo.setMainClassNumber((byte) 0x21);
		mo.setSubClassNumber((short) 0x0002);

		mo.setToken(GlobalApplication.getInstance().getToken());
		mo.setReturnCode((byte) 0x00);

		JSONObject messageInfo = new JSONObject();
		JSONObject miTRRoot = new JSONObject();
		JSONObject rootInfo = new JSONObject();

		try {
			rootInfo.put("funcCode", "2");
			rootInfo.put("Uid", GlobalApplication.getInstance().getUid());
			rootInfo.put("SerialNumber", CommonUtils.nextSerialNumber());
			rootInfo.put("SessionInfo", GlobalApplication.getInstance().getSessionInfo());
			rootInfo.put("SessionUid", GlobalApplication.getInstance().getSessionUid());
			rootInfo.put("CustomerType", "1");
			miTRRoot.put("Root", rootInfo);
			messageInfo.put("MiTRRoot", miTRRoot);
			// If building the JSON or encoding it fails, the error is only printed, content stays
			// unset, and the package is still sent below.
			contentBytes = messageInfo.toString().getBytes("UTF-8");
			mo.setContent(contentBytes);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mo.setCrc((short) 0x0000);
		mo.setEnd((byte) 0xEE);
		
		try {
			PackageSender.getInstance().sendPackage(mo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends funcCode 3003, and sub class 0x0BBB is 11*256 + 11*16 + 11 = 3003, so header and body
	 * name the same function; all session values are read from GlobalApplication once, before the
	 * package is built.
	 */
	private void queryPosition() {
		int sessionId = GlobalApplication.getInstance().getPackageSessionId();
		int token = GlobalApplication.getInstance().getToken();
		String mid = GlobalApplication.getInstance().getMid();
		String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();
		String uid = GlobalApplication.getInstance().getUid();
		
		byte[] contentBytes = null;
		PackageObj mo = new PackageObj();
		mo.setHeader((byte) 0xFF);
		mo.setMessageID((short) 0x000A);
	
		mo.setSessionID(sessionId);
		mo.setMessageParam((byte) 0x01);
		mo.setMessageSerial(CommonUtils.nextMessageSerial());
	
		mo.setMainClassNumber((byte) 0x22);
		mo.setSubClassNumber((short) 0x0BBB);
	
		mo.setToken(token);
		mo.setReturnCode((byte) 0x00);
	
		JSONObject messageInfo = new JSONObject();
		JSONObject miTRRoot = new JSONObject();
		JSONObject rootInfo = new JSONObject();
	
		try {
			rootInfo.put("funcCode", "3003");
		    rootInfo.put("Mid", mid);
		    // The body's SerialNumber comes from nextSerialNumber, a separate call from the
		    // header's nextMessageSerial, so each package carries two serials.
		    rootInfo.put("SerialNumber", CommonUtils.nextSerialNumber());
			rootInfo.put("SessionInfo", sessionInfo);
			rootInfo.put("SessionUid", sessionUid);
			rootInfo.put("Uid", uid);
			rootInfo.put("MIds", "");
		
			miTRRoot.put("Root", rootInfo);
			messageInfo.put("MiTRRoot", miTRRoot);
			contentBytes = messageInfo.toString().getBytes("UTF-8");
			mo.setContent(contentBytes);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		 }
		
		// CRC is left at 0x0000 and the end byte is 0xEE, as in every package this service builds.
		mo.setCrc((short) 0x0000);
		mo.setEnd((byte) 0xEE);
	
		try {
			// Send failures are printed and swallowed, so onStartCommand gets no signal that the
			// query did not go out.
			PackageSender.getInstance().sendPackage(mo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same package as queryPosition except for the function: sub class 0x0BBC is 3004, matching
	 * funcCode "3004".
	 */
	private void queryLimited() {
		int sessionId = GlobalApplication.getInstance().getPackageSessionId();
		int token = GlobalApplication.getInstance().getToken();
		String mid = GlobalApplication.getInstance().getMid();
		String sessionInfo = GlobalApplication.getInstance().getSessionInfo();
		String sessionUid = GlobalApplication.getInstance().getSessionUid();
		String uid = GlobalApplication.getInstance().getUid();
		
		byte[] contentBytes = null;
		PackageObj mo = new PackageObj();
		mo.setHeader((byte) 0xFF);
		mo.setMessageID((short) 0x000A);
	
		mo.setSessionID(sessionId);
		mo.setMessageParam((byte) 0x01);
		mo.setMessageSerial(CommonUtils.nextMessageSerial());
	
		mo.setMainClassNumber((byte) 0x22);
		mo.setSubClassNumber((short) 0x0BBC);
	
		mo.setToken(token);
		mo.setReturnCode((byte) 0x00);
	
		JSONObject messageInfo = new JSONObject();
		JSONObject miTRRoot = new JSONObject();
		JSONObject rootInfo = new JSONObject();
	
		try {
			rootInfo.put("funcCode", "3004");
			rootInfo.put("Mid", mid);                                       
			rootInfo.put("SerialNumber", CommonUtils.nextSerialNumber());
			rootInfo.put("SessionInfo", sessionInfo);
			rootInfo.put("SessionUid", sessionUid);
			rootInfo.put("Uid", uid);
			rootInfo.put("MIds", "");
		
			miTRRoot.put("Root", rootInfo);
			messageInfo.put("MiTRRoot", miTRRoot);
			contentBytes = messageInfo.toString().getBytes("UTF-8");
			mo.setContent(contentBytes);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		 }
		
		mo.setCrc((short) 0x0000);
		mo.setEnd((byte) 0xEE);
	
		try {
			PackageSender.getInstance().sendPackage(mo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The logout request is written first; ForceLogoutTask runs 200 ms later on the calling
	 * thread's looper, giving the request time to be sent before the forced logout.
	 */
	public void logout() {
		Logger.info("LoginService", "退出登录");
		this.sendLogoutRequest();
		// 延迟关闭
		android.os.Handler mainHandler = new android.os.Handler();
		mainHandler.postDelayed(new ForceLogoutTask(this), 200);
	}

	/**
	 * Builds the package for funcCode 3038 (sub class 0x0BDE = 2816 + 208 + 14 = 3038); unlike the
	 * query methods it sends no Mid or MIds and logs the request JSON before encoding it.
	 */
	public void queryUiRule() {
		byte[] contentBytes = null;
		PackageObj mo = new PackageObj();
		mo.setHeader((byte) 0xFF);
		mo.setMessageID((short) 0x000A);

		mo.setSessionID(GlobalApplication.getInstance().getPackageSessionId());
		mo.setMessageParam((byte) 0x01);
		mo.setMessageSerial(CommonUtils.nextMessageSerial());

		mo.setMainClassNumber((byte) 0x22);
		mo.setSubClassNumber((short) 0x0BDE);

		mo.setToken(GlobalApplication.getInstance().getToken());
		mo.setReturnCode((byte) 0x00);

		JSONObject messageInfo = new JSONObject();
		JSONObject miTRRoot = new JSONObject();
		JSONObject rootInfo = new JSONObject();

		try {
			rootInfo.put("funcCode", "3038");
			rootInfo.put("Uid", GlobalApplication.getInstance().getUid());
			rootInfo.put("SerialNumber", CommonUtils.nextSerialNumber());
			rootInfo.put("SessionInfo", GlobalApplication.getInstance().getSessionInfo());
			rootInfo.put("SessionUid", GlobalApplication.getInstance().getSessionUid());

			miTRRoot.put("Root", rootInfo);
			messageInfo.put("MiTRRoot", miTRRoot);
			String msg = messageInfo.toString();
			Logger.info("LoginService", String.format("界面规则请求json:%s", msg));
			contentBytes = msg.getBytes("UTF-8");
			mo.setContent(contentBytes);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mo.setCrc((short) 0x0000);
		mo.setEnd((byte) 0xEE);

		try {
			PackageSender.getInstance().sendPackage(mo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
