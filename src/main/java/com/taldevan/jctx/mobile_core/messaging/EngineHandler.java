/*
 * Main-looper handler that PackageSender installs to turn network events into engine actions. A
 * connection error stops the heartbeat and notifies the callback. A successful connection restarts
 * the heartbeat and passes the ConnectionInfo addresses to the callback. Received data stamps the
 * receive time and feeds the bytes to the engine's frame assembler, and other message codes are
 * ignored.
 */
package com.taldevan.jctx.mobile_core.messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldevan.jctx.mobile_core.net.ConnectionInfo;
import com.taldevan.jctx.mobile_core.packages.ReceivedData;
import com.taldevan.jctx.mobile_core.utils.Logger;

public class EngineHandler extends Handler {
    final PackageSender engine;

    public EngineHandler(PackageSender engine, Looper looper) {
        super(looper);
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 连接错误
            case 1:
                Logger.info("MessageEngine", "网络连接错误");
                engine.stopHeartbeat();
                if (engine.callback != null) {
                    engine.callback.onConnectError();
                }
                break;

            // 连接成功
            case 2:
                // Stopping first makes startHeartbeat build a fresh Timer and task; an already
                // scheduled TimerTask cannot be scheduled again.
                engine.stopHeartbeat();
                engine.startHeartbeat();
                if (engine.callback != null) {
                    ConnectionInfo connectionInfo = (ConnectionInfo) msg.obj;
                    engine.socket = connectionInfo.getSocket();
                    engine.callback.onConnected(connectionInfo.getServerIp(),
                            connectionInfo.getServerPort(),
                            connectionInfo.getLocalIp(),
                            connectionInfo.getLocalPort());
                }
                break;

            // 收到数据
            case 10:
                // The time is stamped before the connection check, so data that arrives after a
                // disconnect still delays the next heartbeat.
                engine.setLastReceiveTime(System.currentTimeMillis());
                // 如果连接已经断开，则不处理接收到的消息
                if (engine.isConnected()) {
                    engine.handleReceived((ReceivedData) msg.obj);
                } else {
                    Logger.info("MessageEngine",
                            "收到数据，但网络已处于断开中");
                }
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
