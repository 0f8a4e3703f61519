package com.taldevan.jctx.business.global;

class ForceLogoutTask implements Runnable {

    final MuchService service;

    ForceLogoutTask(MuchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The login state is set before the session and summary are reset.
        GlobalApplication.getInstance().setLoginState(3);
        GlobalApplication.getInstance().resetSessionAndSummary();
    }
}
