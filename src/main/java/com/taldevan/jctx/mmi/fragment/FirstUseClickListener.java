package com.taldevan.jctx.mmi.fragment;

import android.view.View;

/**
 * Every arrow and text of the first-use page opens the trader list.
 */
class FirstUseClickListener implements View.OnClickListener {
    final FirstUseFragment fragment;

    FirstUseClickListener(FirstUseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openTraderList();
    }
}
