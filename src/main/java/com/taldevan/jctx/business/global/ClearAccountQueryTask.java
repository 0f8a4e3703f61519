/*
 * Runnable that, when run, sets the given LoginReceiver's shared accountQueryScheduled flag back
 * to false.
 */
package com.taldevan.jctx.business.global;

class ClearAccountQueryTask implements Runnable {

    final LoginReceiver receiver;

    ClearAccountQueryTask(LoginReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.accountQueryScheduled = false;
    }
}
