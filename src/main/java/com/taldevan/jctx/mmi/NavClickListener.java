/*
 * Bottom-bar tab handler: a tab click moves the selection highlight from the activity's
 * selectedTab to the clicked view and shows that tab's fragment through showFragment. The More
 * button only opens or closes the activity's popup window and leaves the highlight alone.
 * selectedTab is state shared with PopClickListener, and it must be non-null before the first tab
 * click.
 */
package com.taldevan.jctx.mmi;

import android.view.Gravity;
import android.view.View;

import com.taldevan.jctx.R;
import com.taldevan.jctx.mmi.fragment.BaseFragment;

/**
 * Bottom bar: the four tabs show their fragment and move the highlight; More opens or closes the
 * popup above the bar.
 */
class NavClickListener implements View.OnClickListener {

    final MainActivity activity;

    NavClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseFragment target;
        switch (v.getId()) {
            case R.id.MarketButton:
                target = activity.marketFragment;
                break;
            case R.id.AccountButton:
                target = activity.accountFragment;
                break;
            case R.id.PositionButton:
                target = activity.positionFragment;
                break;
            case R.id.ChartButton:
                target = activity.chartFragment;
                break;
            case R.id.MoreButton:
                // The popup is built on the first More click and kept in the activity, so later
                // clicks toggle the same window.
                if (activity.popupWindow == null)
                    activity.popupWindow = activity.createPopupWindow(activity);
                if (activity.popupWindow.isShowing())
                    activity.popupWindow.dismiss();
                else
                    activity.popupWindow.showAtLocation(activity.bottomBar, Gravity.BOTTOM, 0,
                            activity.bottomBar.getHeight());
                // More leaves the highlight and the current fragment alone; a page becomes current
                // only when a popup button is chosen.
                return;
            default:
                return;
        }
        // The old tab is cleared before the new one is set, so only one tab shows as selected;
        // this line fails if selectedTab was never set.
        activity.selectedTab.setSelected(false);
        v.setSelected(true);
        activity.selectedTab = v;
        activity.showFragment(target);
    }
}
