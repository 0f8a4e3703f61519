package com.taldevan.jctx.business.global;

/**
 * When run, this only calls service.reconnect().
 */
class ServiceStartTask implements Runnable {

    final MuchService service;

    ServiceStartTask(MuchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.reconnect();
    }
}
