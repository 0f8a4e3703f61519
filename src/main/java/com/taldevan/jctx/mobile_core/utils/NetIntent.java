/*
 * Builds command intents for the network service: each method sets an action string and its
 * extras, so one intent carries one command and a later call on the same intent replaces the
 * action. The receiving side must read the same key strings.
 */
package com.taldevan.jctx.mobile_core.utils;

import android.content.Intent;

/**
 * 发给 NetComponent 服务的命令：连接、断开、发送数据
 */
public class NetIntent extends Intent {

    /**
     * 连接服务器
     */
    public void connectServer(String host, int port) {
        setAction("INTENT_ACTION_CONNECT_SERVER");
        putExtra("BUNDLE_KEY_SERVER_IP", host);
        putExtra("BUNDLE_KEY_SERVER_PORT", port);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        setAction("INTENT_ACTION_DISCONNECT");
    }

    /**
     * 发送数据
     */
    public void sendMessage(byte[] data) {
        setAction("INTENT_ACTION_SEND_MESSAGE");
        putExtra("BUNDLE_KEY_MESSAGE_CONENT", data);
    }
}
