/*
 * Singleton messaging engine. Bytes from EngineHandler.handleReceived are assembled by receiveByte
 * into frames that start with 0xFF and end with 0xEE, decoded by PackageCodec and broadcast under
 * the intent registered for their key. Connect, disconnect and send are posted to the NetComponent
 * service as NetIntents, so setContext must come first. A Timer runs HeartbeatTask against
 * lastReceiveTime, which both received data and sends update.
 */
package com.taldevan.jctx.mobile_core.messaging;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.callback.ConnectionCallback;
import com.taldevan.jctx.mobile_core.net.NetComponent;
import com.taldevan.jctx.mobile_core.packages.PackageCodec;
import com.taldevan.jctx.mobile_core.packages.ReceivedData;
import com.taldevan.jctx.mobile_core.packages.PackageObj;
import com.taldevan.jctx.mobile_core.utils.ActivityRouter;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.mobile_core.utils.MessageHandlerHolder;
import com.taldevan.jctx.mobile_core.utils.NetIntent;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 消息收发引擎
 */
public class PackageSender {
	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built object.
	 */
	private static volatile PackageSender instance;
	/**
	 * Bytes of the frame being assembled, or null between frames; expectedLength stays 0 until the
	 * five-byte header is read.
	 */
	private ArrayList<Byte> buffer;
	private int expectedLength;
	private Timer timer = null;
	private TimerTask heartbeatTask = null;
	private long lastReceiveTime = 0;
	/**
	 * Maps keys of the form messageID|main|sub, plus the special key resperr, to broadcast intent
	 * names.
	 */
	private HashMap<String, String> messageNames = new HashMap<String, String>();
	Context context;
	ConnectionCallback callback;
	Socket socket;

	/**
	 * Each construction installs a new EngineHandler on the main looper as the shared handler,
	 * replacing any earlier one.
	 */
	public PackageSender() {
		MessageHandlerHolder.handler = new EngineHandler(this,
				Looper.getMainLooper());

	}

	public static PackageSender getInstance() {
		if (instance == null) {
			synchronized (PackageSender.class) {
				if (instance == null)
					instance = new PackageSender();
			}
		}
		return instance;
	}

	/**
	 * 接收字节,并组包
	 */
	private void receiveByte(byte received) {
		// Between frames, any byte other than 0xFF is logged and dropped, so the stream
		// resynchronises on the next 0xFF.
		if (buffer == null) {
			if (received == (byte) 0xFF) {
				buffer = new ArrayList<Byte>();
				buffer.add(received);
			} else {
				Logger.info("MessageEngine",
						"接收到首字节不是0xFF的异常数据.");
				// 首字节不是0xFF，则不作处理
			}
		} else {
			// Until all five header bytes are in, expectedLength is 0 while the buffer holds at
			// least two bytes, so the completion check below cannot match early.
			buffer.add(received);

			// 包头 5 字节：0xFF + 4 字节包长
			if (buffer.size() == 5) {
				// The length covers the whole frame, header and tail included, since it is
				// compared with the buffer size. A value of 12 means bytes 0 to 11, with byte 11
				// required to be 0xEE.
				expectedLength = PackageCodec.bytesToInt(buffer.get(1),
						buffer.get(2), buffer.get(3), buffer.get(4));

				// Frames declared longer than 524288 bytes are discarded as soon as the header is
				// complete.
				if (expectedLength > 524288) {
					resetBuffer();
					Logger.info("MessageEngine",
							"接收到超过数据包规定最大容量的异常数据.");
					return;
				}
			}
			// 接收数据长度与预期一致时解析数据
			if (buffer.size() == expectedLength) {
				// A frame whose last byte is not 0xEE is dropped whole; either way the buffer is
				// reset for the next frame.
				if (buffer.get(expectedLength - 1) == (byte) 0xEE) {
					parseBuffer(buffer);
					resetBuffer();
				} else {
					resetBuffer();
					Logger.info("MessageEngine",
							"接收到尾字节不是0xEE的异常数据.");
				}
			}

		}
	}

	/**
	 * 处理读取到的数据
	 */
	void handleReceived(ReceivedData received) {
		// 循环接收收到的数据
		if (received != null) {
			// Only the first readCount bytes are valid, and a null argument is ignored.
			for (int i = 0; i < received.readCount; i++) {
				receiveByte(received.bytes[i]);
			}
		}
	}

	/**
	 * 缓冲区数据解析
	 */
	private void parseBuffer(ArrayList<Byte> data) {
		// Decoding and dispatch errors are logged and swallowed, so one bad frame does not stop
		// the byte loop in handleReceived.
		try {
			dispatchPackage(PackageCodec.parse(data));
		} catch (Exception ex) {
			Logger.error("MessageEngine",
					String.format("发生异常:%s", ex.getMessage()));
		}
	}

	private void resetBuffer() {
		buffer = null;
		expectedLength = 0;
	}

	/**
	 * 发送心跳包
	 */
	final void sendHeartbeat() {
		// Session ID and token are read at send time, so each heartbeat carries the current login
		// values.
		int sessionID = GlobalApplication.getInstance().getPackageSessionId();
		int token = GlobalApplication.getInstance().getToken();

		PackageObj heartbeat = new PackageObj();
		heartbeat.setMessageID((short) 0x0000);
		heartbeat.setSessionID(sessionID);// 会话ID(登陆返回)
		heartbeat.setMessageParam((byte) 0x0);// 传输消息参数
		heartbeat.setMessageSerial(CommonUtils.nextMessageSerial());// 消息序列号
		heartbeat.setMainClassNumber((byte) 0);// 大类编号
		heartbeat.setSubClassNumber((short) 0);// 小类编号
		heartbeat.setToken(token);// 平台标识
		heartbeat.setReturnCode((byte) 0);// 返回代码
		heartbeat.setContent(new byte[] { 0 });// 数据内容
		try {
			// It is sent only while getLoginState returns 1; otherwise the package is built and
			// dropped.
			if (GlobalApplication.getInstance().getLoginState() == 0x1) {
				sendPackage(heartbeat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLastReceiveTime(long lastReceiveTime) {
		this.lastReceiveTime = lastReceiveTime;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 消息分发
	 */
	public void dispatchPackage(PackageObj packageObj) {
		try {
			// For example, message ID 3, main class 1 and sub class 2 give 3|1|2, which must equal
			// the messageKey passed to registerMessage.
			String key = String.format("%d|%d|%d", packageObj.getMessageID(),
					packageObj.getMainClassNumber(),
					packageObj.getSubClassNumber());
			String registeredIntentName = messageNames.get(key);
			if (registeredIntentName != null) {
				// A package whose key is registered but whose return code is non-zero goes to the
				// intent registered under resperr. Unregistered keys are only logged, whatever
				// their return code.
				String intentName;
				// 返回错误时
				if (packageObj.getReturnCode() != 0) {
					intentName = messageNames.get("resperr");
				} else {
					intentName = registeredIntentName;
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("BUNDLE_PACKAGE", packageObj);
				ActivityRouter.sendBroadcast(context, intentName, bundle);
			} else {
				Logger.info(
						"MessageEngine",
						String.format(
								"接收到不能解析的数据包,消息ID:%s,大类号:%s,小类号:%s",
								packageObj.getMessageID(),
								packageObj.getMainClassNumber(),
								packageObj.getSubClassNumber()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {

		}
	}

	/**
	 * 注册消息
	 */
	public void registerMessage(String intentName, String messageKey) {
		try {
			// The intent name comes first in the arguments, and a repeated key replaces the
			// earlier intent name.
			messageNames.put(messageKey, intentName);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {

		}
	}

	public void connect(String host, int port, ConnectionCallback connCallback) {
		// A null callback keeps the one set by an earlier connect.
		if (connCallback != null) {
			callback = connCallback;
		}
		NetIntent intent = new NetIntent();
		intent.connectServer(host, port);
		intent.setClass(context, NetComponent.class);
		context.startService(intent);
	}

	public void disconnect() {
		stopHeartbeat();
		NetIntent intent = new NetIntent();
		intent.disconnect();
		intent.setClass(context, NetComponent.class);
		context.startService(intent);
		// Drops any half-assembled frame, so bytes after a reconnect start a fresh one.
		resetBuffer();
	}

	/**
	 * 发送消息包
	 */
	public void sendPackage(PackageObj packageObj)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		NetIntent intent = new NetIntent();
		intent.sendMessage(PackageCodec.encode(packageObj));
		intent.setClass(context, NetComponent.class);
		context.startService(intent);
		// Sending counts as activity, so the heartbeat waits another 5000 ms after each outgoing
		// package.
		setLastReceiveTime(System.currentTimeMillis());
	}

	/**
	 * 关闭
	 */
	public void shutdown() {
		disconnect();
	}

	/**
	 * 启动心跳定时器
	 */
	public void startHeartbeat() {
		if (timer == null) {
			timer = new Timer();
		}
		if (heartbeatTask == null) {
			heartbeatTask = new HeartbeatTask(this);
		}
		if (timer != null && heartbeatTask != null) {
			setLastReceiveTime(System.currentTimeMillis());
			// The first run comes after 5000 ms, then every 100 ms. A TimerTask can be scheduled
			// only once, so stopHeartbeat must run before a second start, as EngineHandler does.
			timer.schedule(heartbeatTask, 5000, 100);
		}
	}

	/**
	 * 停止心跳定时器
	 */
	public void stopHeartbeat() {
		// A cancelled Timer cannot be reused, so both fields are cleared and startHeartbeat builds
		// new ones.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (heartbeatTask != null) {
			heartbeatTask.cancel();
			heartbeatTask = null;
		}
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public long getLastReceiveTime() {
		return lastReceiveTime;
	}
}
