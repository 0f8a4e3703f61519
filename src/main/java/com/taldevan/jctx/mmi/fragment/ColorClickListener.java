package com.taldevan.jctx.mmi.fragment;

import android.view.View;

import com.taldevan.jctx.R;

/**
 * The back button leaves the colour setting tab for the market tab.
 */
class ColorClickListener implements View.OnClickListener {
    final ColorSettingFragment fragment;

    ColorClickListener(ColorSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().findViewById(R.id.MarketButton).performClick();
    }
}
