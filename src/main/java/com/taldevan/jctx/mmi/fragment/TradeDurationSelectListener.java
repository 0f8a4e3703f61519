/*
 * Converts the chosen trade-duration item into the fragment's deadLine code by matching its text
 * against string resources: the day entry gives 1, week gives 2 and always gives 3.
 */
package com.taldevan.jctx.mmi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.taldevan.jctx.R;

class TradeDurationSelectListener implements AdapterView.OnItemSelectedListener {
    final LimitedCloseFragment fragment;

    TradeDurationSelectListener(LimitedCloseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Items are compared as text in this order. An unmatched item keeps the previous deadLine,
        // and the spinner is made visible afterwards either way.
        if (fragment.deadLineList.get(position).equals(
                fragment.getActivity().getResources()
                        .getString(R.string.trade_day))) {
            fragment.deadLine = "1";
        } else if (fragment.deadLineList.get(position).equals(
                fragment.getActivity().getResources().getString(R.string.trade_week))) {
            fragment.deadLine = "2";
        } else if (fragment.deadLineList.get(position).equals(
                fragment.getActivity().getResources().getString(R.string.trade_always))) {
            fragment.deadLine = "3";
        }
        parent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
