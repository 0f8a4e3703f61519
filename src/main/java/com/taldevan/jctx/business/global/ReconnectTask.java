/*
 * Runnable that, when run, makes the given MuchService reconnect.
 */
package com.taldevan.jctx.business.global;

class ReconnectTask implements Runnable {

    final MuchService service;

    ReconnectTask(MuchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.reconnect();
    }
}
