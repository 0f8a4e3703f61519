/*
 * Maps the chosen order-type item to the fragment's tradeFlag by comparing the item's text with
 * localized string resources. The limited-price entry gives an empty flag, and the other two known
 * entries give L and M.
 */
package com.taldevan.jctx.mmi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.taldevan.jctx.R;

class PriceTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final LimitedCloseFragment fragment;

    PriceTypeSelectListener(LimitedCloseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Matching is by displayed text, so orderTypeList must hold the exact resource strings. An
        // item that matches none leaves tradeFlag as it was, and getActivity must not be null
        // here.
        if (fragment.orderTypeList.get(position)
                .equals(fragment.getActivity().getResources()
                        .getString(R.string.sale_byLimitedPrice))) {
            fragment.tradeFlag = "";
        } else if (fragment.orderTypeList.get(position).equals(
                fragment.getActivity().getResources()
                        .getString(R.string.cancle_sl_close))) {
            fragment.tradeFlag = "L";
        } else if (fragment.orderTypeList.get(position).equals(
                fragment.getActivity().getResources()
                        .getString(R.string.cancle_tp_close))) {
            fragment.tradeFlag = "M";
        }
        parent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
