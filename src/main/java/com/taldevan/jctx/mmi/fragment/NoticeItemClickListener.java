/*
 * Opens the notice content page for a tapped row of the notice list, after asking the fragment to
 * request that notice's detail by its id.
 */
package com.taldevan.jctx.mmi.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.FragmentHostActivity;

/**
 * A notice row is reported as read (10|37|5017) and opened in the notice content page.
 */
class NoticeItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeFragment fragment;

    NoticeItemClickListener(NoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as an index into the application's order list, the
        // same list the content page checks its previous and next moves against.
        fragment.requestNoticeDetail(GlobalApplication.getInstance().getOrderList().get(position).getId());
        Intent intent = new Intent(fragment.getActivity(), FragmentHostActivity.class);
        intent.putExtra(FragmentHostActivity.FRAGMENT, NoticeContentFragment.class.getName());
        intent.putExtra("NOTIC_INDEX", position);
        fragment.startActivity(intent);
    }
}
