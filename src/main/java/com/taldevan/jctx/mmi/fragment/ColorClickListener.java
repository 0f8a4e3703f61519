package com.taldevan.jctx.mmi.fragment;

import android.view.View;

/**
 * The back button closes the colour setting page.
 */
class ColorClickListener implements View.OnClickListener {
    final ColorSettingFragment fragment;

    ColorClickListener(ColorSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
