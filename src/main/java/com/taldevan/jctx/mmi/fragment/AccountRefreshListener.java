/*
 * Account refresh button: the fund account query and the positions query are both sent, and then
 * the host activity shows a progress message. The host activity must extend BaseActivity.
 */
package com.taldevan.jctx.mmi.fragment;

import android.view.View;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;

/**
 * Refresh button: the fund account and the positions are queried again.
 */
class AccountRefreshListener implements View.OnClickListener {
    final AccountFragment fragment;

    AccountRefreshListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestAccountInfo();
        fragment.startQuery();
        ((BaseActivity) fragment.getActivity()).showProgress(fragment.getString(R.string.socket_proc));
    }
}
