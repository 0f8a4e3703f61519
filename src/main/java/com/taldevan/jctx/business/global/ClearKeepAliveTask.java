/*
 * Runnable that, when run, sets the given LoginReceiver's shared keepAliveScheduled flag back to
 * false.
 */
package com.taldevan.jctx.business.global;

class ClearKeepAliveTask implements Runnable {

    final LoginReceiver receiver;

    ClearKeepAliveTask(LoginReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.keepAliveScheduled = false;
    }
}
