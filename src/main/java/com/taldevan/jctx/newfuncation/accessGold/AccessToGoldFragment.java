/*
 * Hosts three pages in one container, tagged "in", "out" and "query", and switches them with three
 * tab views. It finds each page later by its tag. It opens a progress dialog while building its
 * views and starts on the deposit page. onRefresh adjusts the layout from the shared gold data,
 * passes the refresh to the out and query pages if present, then closes the dialog.
 * onStatusChanged passes result codes to the out and deposit pages, and tab clicks replace the
 * page and start that page's first request.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.fragment.BaseFragment;

/**
 * 转金
 */
public class AccessToGoldFragment extends BaseFragment implements OnClickListener {

    /**
     * Taken from getFragmentManager in onCreateView and used for every add, replace and tag
     * lookup, so those calls need onCreateView to have run.
     */
    private FragmentManager fragmentManager;
    private View rootView;
    private TextView accessTab;
    private TextView outTab;
    private TextView accessOutTab;

    public AccessToGoldFragment() {
    }

    private void addAccessFragment() {
        AccessFragment accessFragment = new AccessFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.access_container, accessFragment, "in");
        transaction.commit();
    }

    private void selectDefaultTab() {
        accessTab.setSelected(true);
    }

    private void bindTabListeners() {
        accessTab.setOnClickListener(this);
        outTab.setOnClickListener(this);
        accessOutTab.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog before anything is loaded; onRefresh closes it.
     */
    private void initViews() {
        ((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc));

        accessTab = (TextView) rootView.findViewById(R.id.con_access_tab);
        outTab = (TextView) rootView.findViewById(R.id.con_out_tab);
        accessOutTab = (TextView) rootView.findViewById(R.id.con_access_out_tab);
    }

    /**
     * Returns the id of the first selected tab in tab order, or 0 when none is selected. onClick
     * uses it to ignore taps on the tab already shown.
     */
    private int getSelectedTabId() {
        if (accessTab.isSelected()) {
            return accessTab.getId();
        } else if (outTab.isSelected()) {
            return outTab.getId();
        } else if (accessOutTab.isSelected()) {
            return accessOutTab.getId();
        }
        return 0;
    }

    /**
     * Selects only the tab whose id matches and clears the other two.
     */
    private void selectTab(int tabId) {
        accessTab.setSelected(R.id.con_access_tab == tabId);
        outTab.setSelected(R.id.con_out_tab == tabId);
        accessOutTab.setSelected(R.id.con_access_out_tab== tabId);
    }

    /**
     * Asks the attached deposit page, if there is one, to load its data again.
     */
    public void refreshAccessFragment() {
        AccessFragment accessFragment = (AccessFragment) fragmentManager.findFragmentByTag("in");
        if (accessFragment != null)
            accessFragment.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.access_to_glod_fragment, container, false);
        fragmentManager = getFragmentManager();
        initViews();
        //点击事件
        bindTabListeners();
        // The deposit tab is marked selected to match the page added next.
        selectDefaultTab();
        addAccessFragment();
        return rootView;
    }

    @Override
    public void onRefresh() {
        System.out.println("收到刷新2");
        // There are three layouts. When the B2C exchange bank type is "1", a tips area replaces
        // the gold container and the query tab stays visible. In state "3", the query tab is
        // hidden and the container is shown. Otherwise, both the tab and the container are shown.
        // In each case the out and query pages, when attached, are refreshed.
        if (GlobalApplication.getInstance().getToGoldData().getExchBankTypeB2C().equals("1")) {
            rootView.findViewById(R.id.w_tips_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.access_glod_container).setVisibility(View.GONE);
            accessOutTab.setVisibility(View.VISIBLE);
            OutFragment outFragment = (OutFragment) fragmentManager.findFragmentByTag("out");
            if (outFragment != null)
                outFragment.onRefresh();
            AccessOutQueryFragment accessOutQueryFragment = (AccessOutQueryFragment) fragmentManager.findFragmentByTag("query");
            if (accessOutQueryFragment != null)
                accessOutQueryFragment.onRefresh();
        } else if (GlobalApplication.getInstance().getToGoldData().getState().equals("3")) {
            accessOutTab.setVisibility(View.GONE);
            rootView.findViewById(R.id.w_tips_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.access_glod_container).setVisibility(View.VISIBLE);
            OutFragment outFragment = (OutFragment) fragmentManager.findFragmentByTag("out");
            if (outFragment != null)
                outFragment.onRefresh();
            AccessOutQueryFragment accessOutQueryFragment = (AccessOutQueryFragment) fragmentManager.findFragmentByTag("query");
            if (accessOutQueryFragment != null)
                accessOutQueryFragment.onRefresh();
        } else {
            accessOutTab.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.w_tips_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.access_glod_container).setVisibility(View.VISIBLE);
            OutFragment outFragment = (OutFragment) fragmentManager.findFragmentByTag("out");
            if (outFragment != null)
                outFragment.onRefresh();
            AccessOutQueryFragment accessOutQueryFragment = (AccessOutQueryFragment) fragmentManager.findFragmentByTag("query");
            if (accessOutQueryFragment != null)
                accessOutQueryFragment.onRefresh();
        }
        ((BaseActivity) getActivity()).dismissProgress();
        // Runs after the child pages have refreshed and the dialog has been closed.
        super.onRefresh();
    }


    /**
     * Swaps the page in the shared container under the given tag, so later lookups by that tag
     * find the new page.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.access_container, fragment, tag);
        transaction.commit();
        // 立即执行，新页面的视图在下面调用它的 onRefresh2 / onSelected 之前就已创建
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onStatusChanged(String code) {
        // The out and deposit pages each receive every code when attached; the query page gets
        // none.
        super.onStatusChanged(code);
        OutFragment outFragment = (OutFragment) fragmentManager.findFragmentByTag("out");
        if (outFragment != null) {
            outFragment.onStatusChanged(code);
        }
        AccessFragment accessFragment = (AccessFragment) fragmentManager.findFragmentByTag("in");
        if (accessFragment != null) {
            accessFragment.onStatusChanged(code);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the tab already selected does nothing, so the page is not rebuilt and no
        // request is resent.
        if (v.getId() != getSelectedTabId()) {
            switch (v.getId()) {
                case R.id.con_access_tab:
                    // A fresh deposit page replaces the current one, and nothing is requested.
                    replaceFragment(new AccessFragment(), "in");
                    selectTab(R.id.con_access_tab);
                    break;
                case R.id.con_out_tab:
                    OutFragment outFragment = new OutFragment();
                    replaceFragment(outFragment, "out");
                    selectTab(R.id.con_out_tab);
                    // 查询可出余额
                    outFragment.onRefresh2();
                    break;
                case R.id.con_access_out_tab:
                    // The query page is given this fragment as its parent. The progress dialog is
                    // shown before onSelected sends the request, so the dialog is up while the
                    // request runs.
                    AccessOutQueryFragment accessOutQueryFragment = new AccessOutQueryFragment(AccessToGoldFragment.this);
                    replaceFragment(accessOutQueryFragment, "query");
                    selectTab(R.id.con_access_out_tab);
                    ((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc));
                    // 查询当前出入金
                    accessOutQueryFragment.onSelected();
                    break;
                default:
                    break;
            }
        }
    }
}
