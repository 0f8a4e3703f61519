/*
 * Shows the first-use landing view, whose two arrow buttons and four text views all share one
 * FirstUseClickListener built with this fragment. openTraderList replaces the current screen with
 * TraderListFragment through TraderActivity.showFragment.
 */
package com.taldevan.jctx.mmi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.mmi.TraderActivity;

public class FirstUseFragment extends BaseFragment {


    Button firstArrow;
    Button secondArrow;

    private View.OnClickListener clickListener = new FirstUseClickListener(this);


    public static FirstUseFragment newInstance() {
        FirstUseFragment fragment = new FirstUseFragment();
        return fragment;
    }

    /**
     * This only acts when the fragment is hosted by TraderActivity. Under any other activity, or
     * with no activity attached (a null getActivity() fails instanceof), it does nothing.
     */
    final void openTraderList() {
        FragmentActivity activity = getActivity();

        if (activity instanceof TraderActivity) {
            TraderActivity trActivity = (TraderActivity) activity;
            Fragment fragment = TraderListFragment.newInstance();
            trActivity.showFragment(fragment);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.land_window_view, container, false);

        initViews(rootView);

        return rootView;
    }


    /**
     * Called from onCreateView with the freshly inflated view. firstArrow and secondArrow are kept
     * in fields, while the text views are used only to attach the listener.
     */
    protected void initViews(View rootView) {
        firstArrow = (Button) rootView.findViewById(R.id.landArrow1);
        secondArrow = (Button) rootView.findViewById(R.id.landArrow2);


        TextView t1 = (TextView) rootView.findViewById(R.id.landText1);
        TextView t2 = (TextView) rootView.findViewById(R.id.landText2);
        TextView t3 = (TextView) rootView.findViewById(R.id.landText3);
        TextView t4 = (TextView) rootView.findViewById(R.id.landText4);

        firstArrow.setOnClickListener(clickListener);
        secondArrow.setOnClickListener(clickListener);

        t1.setOnClickListener(clickListener);
        t2.setOnClickListener(clickListener);
        t3.setOnClickListener(clickListener);
        t4.setOnClickListener(clickListener);

    }

}
