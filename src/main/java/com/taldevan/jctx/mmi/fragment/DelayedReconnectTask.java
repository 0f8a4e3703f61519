package com.taldevan.jctx.mmi.fragment;

import com.taldevan.jctx.business.global.BaseActivity;

/**
 * Posted 3 s after a connect error during login: the login goes on with the next proxy address.
 */
class DelayedReconnectTask implements Runnable {
    final BaseLoginFragment fragment;
    final BaseActivity activity;

    DelayedReconnectTask(BaseLoginFragment fragment, BaseActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();
        fragment.retryLogin();
    }
}
