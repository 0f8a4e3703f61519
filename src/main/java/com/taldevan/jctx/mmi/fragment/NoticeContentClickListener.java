/*
 * Handles the three buttons of the notice detail page. Back closes the hosting activity. Previous
 * and next move the fragment's notice index by one and show that notice, but only when the new
 * index stays inside the application's order list.
 */
package com.taldevan.jctx.mmi.fragment;

import android.view.View;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.GlobalApplication;

/**
 * Back closes the page; the second and third buttons show the previous and the next notice.
 */
class NoticeContentClickListener implements View.OnClickListener {
    final NoticeContentFragment fragment;

    NoticeContentClickListener(NoticeContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int index = fragment.noticeIndex;
        switch (v.getId()) {
            case R.id.noticeDetailBackBtn:
                fragment.getActivity().finish();
                return;
            case R.id.noticeDetailButton2:
                index--;
                break;
            case R.id.noticeDetailButton3:
                index++;
                break;
            default:
                return;
        }
        // At either end the click does nothing. With three notices, previous at index 0 gives -1
        // and next at index 2 gives 3, and both are rejected, so noticeIndex keeps its old value.
        if (index >= 0 && index < GlobalApplication.getInstance().getOrderList().size()) {
            fragment.noticeIndex = index;
            fragment.showNotice(index);
        }
    }
}
