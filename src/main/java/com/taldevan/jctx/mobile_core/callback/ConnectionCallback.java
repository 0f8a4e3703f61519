package com.taldevan.jctx.mobile_core.callback;

/**
 * 连接结果回调接口
 */
public interface ConnectionCallback {
    /**
     * 连接失败
     */
    void onConnectError();

    /**
     * 连接成功
     */
    void onConnected(String serverIp, int serverPort, String localIp,
                     int localPort);
}
