/*
 * Radio-group listener for the colour scheme: the checked option is stored in the fragment and
 * applied at once.
 */
package com.taldevan.jctx.mmi.fragment;

import android.widget.RadioGroup;

import com.taldevan.jctx.R;

/**
 * Option 2 applies the reversed colours, option 1 the normal ones.
 */
class ColorCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ColorSettingFragment fragment;

    ColorCheckedListener(ColorSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than colorRadio2 counts as the normal scheme. The flag is set first, so it
        // matches what is applied.
        fragment.reversedColors = checkedId == R.id.colorRadio2;
        fragment.applyColorScheme(fragment.reversedColors);
    }
}
