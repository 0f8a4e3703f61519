/*
 * Reacts to a finished connection by recording the local endpoint on the activity, logging the
 * remote endpoint, and sending a first package with message ID 1 and class numbers 0/0.
 * TestActivity registers that key as action "a". The listener reaches the activity through the
 * click listener that created it.
 */
package com.taldevan.jctx.business.demo;

import com.taldevan.jctx.mobile_core.callback.ConnectionCallback;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;

class ConnectListener implements ConnectionCallback {
    final ConnectClickListener clickListener;

    ConnectListener(ConnectClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onConnectError() {

    }

    @Override
    public void onConnected(String serverIp, int serverPort, String localIp, int localPort) {
        // String.format puts the new line before the old log text, so the newest entry shows
        // first.
        clickListener.activity.logView.setText(String.format("连接成功,远程IP:%s,远程端口:%d\n%s", serverIp, serverPort, clickListener.activity.logView.getText()));
        // LoginClickListener later sends these local values as Ip and Port, so connecting must
        // come before login.
        clickListener.activity.gatewayIp = localIp;
        clickListener.activity.gatewayPort = localPort;

        PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 0xff);
        packageObj.setMessageID((short) 1);
        packageObj.setSessionID(0);
        packageObj.setMessageParam((byte) 0);
        packageObj.setMessageSerial((short) 1);
        packageObj.setMainClassNumber((byte) 0);
        packageObj.setSubClassNumber((short) 0);
        packageObj.setReturnCode((byte) 0);
        // The body is a single zero byte rather than JSON.
        byte[] content = new byte[]{0};
        packageObj.setContent(content);
        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 0xee);
        try {
            PackageSender.getInstance().sendPackage(packageObj);
        } catch (Exception e) {
            // Only a send failure is logged here, and it is prepended like the success line.
            clickListener.activity.logView.setText(String.format("连接失败\n%s", clickListener.activity.logView.getText()));
            e.printStackTrace();
        }
    }
}
