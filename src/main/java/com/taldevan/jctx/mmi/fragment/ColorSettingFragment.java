/*
 * Lets the user choose whether rising prices are drawn green or red, and persists the choice.
 * onCreateView inflates the layout, and initViews finds the views, binds the back and radio-group
 * listeners and checks the radio button that matches the saved isGreenUp flag. applyColorScheme is
 * the write side: it sets the up and down colours on GlobalApplication and saves the flag.
 */
package com.taldevan.jctx.mmi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.GlobalApplication;

public class ColorSettingFragment extends BaseFragment {
    boolean reversedColors;

    RadioButton radioOption1;
    RadioButton radioOption2;

    private Button backButton;
    private RadioGroup colorGroup;
    /**
     * Both listeners are created with this fragment when the fragment is constructed, before any
     * view exists.
     */
    private View.OnClickListener backClickListener = new ColorClickListener(this);
    private RadioGroup.OnCheckedChangeListener colorChangeListener = new ColorCheckedListener(this);

    public static ColorSettingFragment newInstance() {
        ColorSettingFragment fragment = new ColorSettingFragment();

        return fragment;
    }

    private void bindListeners() {
        backButton.setOnClickListener(backClickListener);
        colorGroup.setOnCheckedChangeListener(colorChangeListener);
    }

    private void initViews(View rootView) {
        findViews(rootView);
        // Listeners are bound before the buttons are checked, so a setChecked call that changes
        // the group's selection can already reach colorChangeListener.
        bindListeners();

        // reversedColors keeps the value read here; applyColorScheme does not update it.
        reversedColors = GlobalApplication.getInstance().getSettings().isGreenUp();
        if (reversedColors == false) {
            radioOption1.setChecked(true);
            radioOption2.setChecked(false);
        } else {
            radioOption1.setChecked(false);
            radioOption2.setChecked(true);
        }
    }

    void applyColorScheme(boolean reverse) {

        // true gives up = money_green and down = money_red; false gives the reverse. The flag is
        // stored and saved after the colours are set, so the saved setting matches the colours
        // applied.
        if (reverse == true) {
            GlobalApplication.getInstance().setUpColor(getResources().getColor(R.color.money_green));
            GlobalApplication.getInstance().setDownColor(getResources().getColor(R.color.money_red));
        } else {
            GlobalApplication.getInstance().setUpColor(getResources().getColor(R.color.money_red));
            GlobalApplication.getInstance().setDownColor(getResources().getColor(R.color.money_green));
        }

        GlobalApplication.getInstance().getSettings().setGreenUp(reverse);
        GlobalApplication.getInstance().saveSettings();
    }

    private void findViews(View rootView) {
        backButton = ((Button) rootView.findViewById(R.id.colorBackButton));
        colorGroup = (RadioGroup) rootView.findViewById(R.id.colorRadioGroup);
        radioOption1 = (RadioButton) rootView.findViewById(R.id.colorRadio1);
        radioOption2 = (RadioButton) rootView.findViewById(R.id.colorRadio2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.color_setting_view, container, false);

        initViews(rootView);

        return rootView;
    }
}
