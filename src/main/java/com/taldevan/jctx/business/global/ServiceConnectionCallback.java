/*
 * Connection callback that links socket events to the application's login state. A connection
 * error always clears the token, while the login state is reset and the error reported only in
 * some states. A successful connect stores the local address on the service's login receiver. It
 * then sends a heartbeat if the codec key is still null, or logs in again with the existing key.
 */
package com.taldevan.jctx.business.global;

import com.taldevan.jctx.mobile_core.callback.ConnectionCallback;
import com.taldevan.jctx.mobile_core.packages.PackageCodec;
import com.taldevan.jctx.mobile_core.utils.Logger;

class ServiceConnectionCallback implements ConnectionCallback {

    final MuchService service;

    ServiceConnectionCallback(MuchService service) {
        this.service = service;
    }

    @Override
    public void onConnectError() {
        Logger.info("LoginService", String.format("网络连接失败!"));
        GlobalApplication.getInstance().setToken(0);
        // The login state is reset and the error sent only when the state is neither 3 nor 2.
        // Otherwise both are left alone.
        if (GlobalApplication.getInstance().getLoginState() != 3
                && GlobalApplication.getInstance().getLoginState() != 2) {
            GlobalApplication.getInstance().setLoginState(0);
            service.sendConnectError();
        }
    }

    @Override
    public void onConnected(String remoteIp, int remotePort, String localIp, int localPort) {
        Logger.info("LoginService", String.format("连接成功,远程IP:%s,远程端口:%d", remoteIp, remotePort));
        GlobalApplication.getInstance().setPageSize(1);
        // The local IP and port are stored before either branch below, so relogin and the
        // heartbeat both run after they are recorded.
        service.loginReceiver.setIp(localIp);
        service.loginReceiver.setPort(localPort);
        if (PackageCodec.key == null)
            service.sendHeartbeat();
        else {
            service.loginReceiver.relogin();
        }
    }
}
