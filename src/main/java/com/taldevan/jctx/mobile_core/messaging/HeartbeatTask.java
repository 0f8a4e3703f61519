/*
 * Timer job that PackageSender runs every 100 ms. It calls sendHeartbeat once more than 5000 ms
 * have passed since the last package was received or sent.
 */
package com.taldevan.jctx.mobile_core.messaging;

import com.taldevan.jctx.mobile_core.utils.NumberUtils;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final PackageSender engine;

    HeartbeatTask(PackageSender engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // 判断网络线路是否畅通
        if(!NumberUtils.isNetworkAvailable(engine.context)){
            // Without a network the idle clock is reset, so a heartbeat can go out only 5 s after
            // the network returns.
            engine.setLastReceiveTime(System.currentTimeMillis());
            return;
        }

        // 上次收到数据后超过一定时间未发送数据，发送心跳包
        long idle = System.currentTimeMillis()
                - engine.getLastReceiveTime();
        if (idle > 5000L) {
            try {
                engine.sendHeartbeat();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
