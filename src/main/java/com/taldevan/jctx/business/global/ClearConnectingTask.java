package com.taldevan.jctx.business.global;

/**
 * Sets the receiver's keepAliveScheduled flag back to false when run.
 */
class ClearConnectingTask implements Runnable {

    final LoginReceiver receiver;

    ClearConnectingTask(LoginReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.keepAliveScheduled = false;
    }
}
