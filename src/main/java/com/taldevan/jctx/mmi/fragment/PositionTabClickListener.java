package com.taldevan.jctx.mmi.fragment;

import android.view.View;

import com.taldevan.jctx.R;

/**
 * The detail tab shows flipper child 0, the summary tab child 1; the shown page is refreshed.
 */
class PositionTabClickListener implements View.OnClickListener {
    final PositionFragment fragment;

    PositionTabClickListener(PositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.flipper.setDisplayedChild(v.getId() == R.id.position_summary_btn ? 1 : 0);
        fragment.currentView.setSelected(false);
        v.setSelected(true);
        fragment.currentView = v;
        fragment.refreshCurrentPage();
    }
}
