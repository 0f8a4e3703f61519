package com.taldevan.jctx.mmi.fragment;

import android.view.View;

/**
 * Selects the real or the demo mode text; saveAccount reads the demo selection.
 */
class ModeClickListener implements View.OnClickListener {
    final BaseLoginFragment fragment;

    ModeClickListener(BaseLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.realModeView.setSelected(v == fragment.realModeView);
        fragment.demoModeView.setSelected(v == fragment.demoModeView);
    }
}
