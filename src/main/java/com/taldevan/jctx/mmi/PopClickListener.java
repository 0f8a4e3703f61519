/*
 * Popup-menu handler: the popup is closed, and the chosen button's fragment is shown through
 * showFragment. Because these pages have no tab of their own, the highlight moves to the More
 * button and selectedTab is updated to match. This state is shared with NavClickListener.
 */
package com.taldevan.jctx.mmi;

import android.view.View;

import com.taldevan.jctx.R;
import com.taldevan.jctx.mmi.fragment.BaseFragment;

/**
 * Popup buttons: each shows its fragment under the More tab.
 */
class PopClickListener implements View.OnClickListener {

    final MainActivity activity;

    PopClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed even for an unknown id, and the null check covers a click before
        // the popup exists.
        if (activity.popupWindow != null)
            activity.popupWindow.dismiss();
        BaseFragment target;
        switch (v.getId()) {
            case R.id.pop_closeButton:
                target = activity.closedFragment;
                break;
            case R.id.pop_noticeButton:
                target = activity.noticeFragment;
                break;
            case R.id.pop_settingButton:
                target = activity.settingFragment;
                break;
            case R.id.pop_aboutButton:
                target = activity.aboutFragment;
                break;
            case R.id.pop_newsButton:
                target = activity.newsFragment;
                break;
            case R.id.pop_togoldButton:
                target = activity.togoldFragment;
                break;
            case R.id.pop_listButton:
                target = activity.formFragment;
                break;
            default:
                return;
        }
        // The More button is looked up by id because the clicked view is inside the popup, not in
        // the bottom bar.
        View moreButton = activity.findViewById(R.id.MoreButton);
        activity.selectedTab.setSelected(false);
        moreButton.setSelected(true);
        activity.selectedTab = moreButton;
        activity.showFragment(target);
    }
}
