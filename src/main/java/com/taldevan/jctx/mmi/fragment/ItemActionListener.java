package com.taldevan.jctx.mmi.fragment;

import android.view.View;

import com.taldevan.jctx.mobile_core.ctrl.ActionSlideExpandableListView;

/**
 * The cancel button of an opened row cancels that pending order.
 */
class ItemActionListener implements ActionSlideExpandableListView.OnActionClickListener {
    final GuadanFragment fragment;

    ItemActionListener(GuadanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View itemView, View clickedView, int position) {
        fragment.cancelOrder(position);
    }
}
