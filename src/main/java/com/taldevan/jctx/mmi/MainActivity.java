/*
 * Main trading screen that hosts twelve fragments declared in its layout and switches between them
 * by hiding all of them and showing one. Five bottom buttons and a popup menu hand their clicks to
 * NavClickListener and PopClickListener. The header shows either the user and company names or an
 * info banner. Broadcast intents reach handleReceived, which offers each one to the current
 * fragment first. onStart registers an ActionReceiver for a set of service actions, and onStop
 * unregisters it, so the two calls must stay paired.
 */
package com.taldevan.jctx.mmi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.fragment.BaseFragment;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GlobalApplication.getInstance().setMainActivity(this);
        // Fragments come from the layout instead of being created here. A fragment added to this
        // list must also be added to the hide chain in switchFragment, or it stays visible next to
        // whichever fragment is shown.
        marketFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_market);
        chartFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chart);
        accountFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_account);
        positionFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_position);
        guadanFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_guadan);
        closedFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_closed);
        noticeFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_notice);
        settingFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_setting);
        aboutFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_about);
        newsFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_news);
        togoldFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_togold);
        formFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_form);
        companyNameView = (TextView) findViewById(R.id.main_companyName);
        userNameView = (TextView) findViewById(R.id.main_userName);
        infoView = (TextView) findViewById(R.id.main_info);

        bottomBar = (RelativeLayout) findViewById(R.id.MainBottom);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The popup content is inflated once with no parent and reused by createPopupWindow. That
        // is why the popup buttons below are looked up in this view and not in the activity
        // layout.
        popupView = inflater.inflate(R.layout.pop_bottom_view, null);

        marketButton = (Button) findViewById(R.id.MarketButton);
        accountButton = (Button) findViewById(R.id.AccountButton);
        positionButton = (Button) findViewById(R.id.PositionButton);
        chartButton = (Button) findViewById(R.id.ChartButton);
        moreButton = (Button) findViewById(R.id.MoreButton);

        popCloseButton = (Button) popupView.findViewById(R.id.pop_closeButton);
        popNoticeButton = (Button) popupView.findViewById(R.id.pop_noticeButton);
        popSettingButton = (Button) popupView.findViewById(R.id.pop_settingButton);
        popAboutButton = (Button) popupView.findViewById(R.id.pop_aboutButton);
        popNewsButton = (Button) popupView.findViewById(R.id.pop_newsButton);
        popTogoldButton = (Button) popupView.findViewById(R.id.pop_togoldButton);
        popListButton = (Button) popupView.findViewById(R.id.pop_listButton);

        marketButton.setOnClickListener(navClickListener);
        accountButton.setOnClickListener(navClickListener);
        positionButton.setOnClickListener(navClickListener);
        chartButton.setOnClickListener(navClickListener);
        moreButton.setOnClickListener(navClickListener);

        popCloseButton.setOnClickListener(popClickListener);
        popNoticeButton.setOnClickListener(popClickListener);
        popSettingButton.setOnClickListener(popClickListener);
        popAboutButton.setOnClickListener(popClickListener);
        popNewsButton.setOnClickListener(popClickListener);
        popTogoldButton.setOnClickListener(popClickListener);
        popListButton.setOnClickListener(popClickListener);
        // The news entry in the popup is hidden for old users and shown for everyone else.
        if (GlobalApplication.getInstance().isOldUser()) {
            popNewsButton.setVisibility(View.GONE);
        } else {
            popNewsButton.setVisibility(View.VISIBLE);
        }
        // The market tab starts selected to match the market fragment that onStart shows first.
        // selectedTab records which button to deselect on the next tab change.
        selectedTab = marketButton;
        marketButton.setSelected(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back never closes the screen directly: it opens the exit dialog and the event is
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GlobalApplication.getInstance().showExitDialog(this);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // An empty goods map after a state restore means there are no goods to display, so the
        // restore error alert is shown with RestoreDialogListener as its handler.
        if (GlobalApplication.getInstance().getGoodsMap().isEmpty()) {
            showAlert(R.string.prompt_str, R.string.restore_error,
                    new RestoreDialogListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String userName;
        String userNo;
        // This company logs in real accounts by default, the others demo accounts, so the name
        // saved for that mode is shown. The market code is used either way, and the comparison
        // ignores case.
        if (GlobalApplication.getInstance().getUserInfo().getCompanyCode().equalsIgnoreCase("RTKJYS")) {
            userName = GlobalApplication.getInstance().getSettings().getUserName();
            userNo = GlobalApplication.getInstance().getCustomerName();
        } else {
            userName = GlobalApplication.getInstance().getSettings().getDemoUserName();
            userNo = GlobalApplication.getInstance().getCustomerName();
        }

        // The header reads as name then number in parentheses; a user name "demo" and a number
        // "8001" give "demo(8001)".
        userNameView.setText(String.format("%s(%s)", userName, userNo));
        companyNameView.setText(GlobalApplication.getInstance().getUserInfo().getCompanyName());

        // Each resume clears any banner left from an earlier connection error and shows the user
        // info again.
        showUserInfo();
        // Login state 2 takes priority over the connection state. When connected, startQuery runs
        // before onRefresh. Otherwise a delayed action is scheduled.
        if (GlobalApplication.getInstance().getLoginState() == 2) {
            showElsewhereLoginDialog();
        } else if (PackageSender.getInstance().isConnected()) {
            startCurrentQuery();
            refreshCurrentFragment();
        } else {
            scheduleReLogin(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerActionReceiver();
        // Only the first start shows the market fragment. Later starts keep whichever fragment was
        // current when the activity stopped.
        if (currentFragment == null) {
            switchFragment(marketFragment);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This unregisters the receiver created in the matching onStart. Without that
        // registration, Android throws IllegalArgumentException here.
        unregisterReceiver(actionReceiver);
    }

    @Override
    protected void handleReceived(Context context, Intent intent) {
        // If the current fragment returns true from onReceive, the activity does nothing more.
        // Otherwise the action is matched below, and actions with no branch are dropped.
        if (currentFragment == null || !currentFragment.onReceive(context, intent)) {
            String action = intent.getAction();
            if (action.equals("com.taldevan.jctx.PushRefresh"))
                refreshCurrentFragment();
            else {
                if (action.equals("com.taldevan.jctx.ConnectError")) {
                    dismissProgress();
                    showInfoBanner(R.string.link_break);
                    // The context passed to scheduleReLogin is the one the broadcast was delivered
                    // with, not necessarily this activity.
                    scheduleReLogin(context);
                } else if (action.equals("com.taldevan.jctx.ElsewhereLogin")) {
                    dismissProgress();
                    showElsewhereLoginDialog();
                } else if (action.equals("com.taldevan.jctx.LoginBack")) {
                    dismissProgress();
                    showUserInfo();
                } else if (action.equals("com.taldevan.jctx.RuleBack")) {
                    dismissProgress();
                } else if (action.equals("com.taldevan.jctx.fhcw")) {
                    PackageObj packageObj = intent.getParcelableExtra("BUNDLE_PACKAGE");
                    // Only return code 3 ends the progress display and shows the server error
                    // alert. Other codes are ignored here.
                    if (packageObj.getReturnCode() == 3) {
                        dismissProgress();
                        showAlert(R.string.prompt_str, R.string.server_error);
                    }
                } else if (action.equals("com.taldevan.jctx.ListBack")) {
                    refreshCurrentFragment();
                    currentFragment.onHide();
                } else if (action.equals("com.taldevan.jctx.Balance")) {
                    refreshCurrentFragment();
                } else if (action.equals("com.mcuhinfo.smaetrader.GoldBack")) {
                    Bundle bundle = intent.getExtras();
                    String codeList = bundle.getString("CODES");
                    if (currentFragment != null) {
                        currentFragment.onStatusChanged(codeList);
                    }
                }
            }
        }
    }

    @Override
    protected void addReceiverActions(IntentFilter filter) {
        super.addReceiverActions(filter);
        filter.addAction("com.taldevan.jctx.PushRefresh");
        filter.addAction("com.taldevan.jctx.LoginBack");
        // GoodsBack and PushPrice have no branch in handleReceived, so only the current fragment
        // can act on them.
        filter.addAction("com.taldevan.jctx.GoodsBack");
        filter.addAction("com.taldevan.jctx.RuleBack");
        filter.addAction("com.taldevan.jctx.PushPrice");
        filter.addAction("com.taldevan.jctx.ListBack");
        filter.addAction("com.mcuhinfo.smaetrader.GoldBack");
        filter.addAction("com.taldevan.jctx.Balance");
    }

    /**
     * The goods code is placed under "GOODSCODE" in the chart fragment's extras before the switch.
     * The tab selection moves to the chart button, and showFragment also refreshes the chart.
     */
    public void openChartForGoods(String chartType, String goodsCode) {
        if (chartFragment != null) {
            chartFragment.getExtras().putString("GOODSCODE", goodsCode);
            selectedTab.setSelected(false);
            chartButton.setSelected(true);
            selectedTab = chartButton;
            showFragment(chartFragment);
        }
    }

    @Override
    protected void onNoNetwork() {
        // The current fragment may handle the retry itself. The banner appears only when there is
        // no fragment or the fragment declines.
        if (currentFragment == null || !currentFragment.onConnectRetry())
            showInfoBanner(R.string.link_break);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if (currentFragment != null) {
            // While a fragment is current, every touch goes to it and its answer is returned; the
            // activity's own handling runs only before the first switch.
            result = currentFragment.onTouch(event);
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    private void startCurrentQuery() {
        if (currentFragment != null)
            currentFragment.startQuery();
    }

    private void refreshCurrentFragment() {
        if (currentFragment != null)
            currentFragment.onRefresh();
    }

    /**
     * The banner and the user info are alternatives: this hides both name views and shows the
     * text, and showUserInfo reverses it.
     */
    public void showInfoBanner(int tipId) {
        userNameView.setVisibility(View.GONE);
        companyNameView.setVisibility(View.GONE);
        infoView.setVisibility(View.VISIBLE);
        infoView.setText(tipId);
    }

    public void showUserInfo() {
        userNameView.setVisibility(View.VISIBLE);
        companyNameView.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.GONE);
    }

    public void showMarket() {
        if (marketFragment != null)
            showFragment(marketFragment);
    }

    public void showGuadan() {
        if (guadanFragment != null)
            showFragment(guadanFragment);
    }

    void switchFragment(BaseFragment target) {
        // Any progress indicator is closed on every switch, before the transaction runs.
        dismissProgress();
        // commit schedules the transaction rather than running it at once. currentFragment is
        // updated right away, so code that runs straight after may see the new fragment before it
        // is visible.
        getSupportFragmentManager().beginTransaction().hide(marketFragment).hide(aboutFragment).hide(chartFragment)
                .hide(accountFragment).hide(positionFragment).hide(settingFragment).hide(newsFragment)
                .hide(guadanFragment).hide(closedFragment).hide(noticeFragment).hide(togoldFragment).hide(formFragment)
                .show(target).commit();
        currentFragment = target;
    }

    PopupWindow createPopupWindow(Context context) {
        // Each call builds a new window around the one shared popupView. Because a view can have
        // only one parent, only one of these windows can show it at a time.
        PopupWindow win = new PopupWindow(context);
        win.setContentView(popupView);
        win.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int popupHeight = getResources().getDimensionPixelSize(R.dimen.pop_munu_height);
        win.setHeight(popupHeight);
        win.setFocusable(true);
        win.setTouchable(true);
        // The window is focusable and accepts touches outside its bounds. Its height comes from
        // the pop_munu_height dimension and its width matches the parent.
        win.setOutsideTouchable(true);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return win;
    }

    void showFragment(BaseFragment target) {
        // The switch comes first, so refreshCurrentFragment refreshes the new target and not the
        // old fragment.
        switchFragment(target);
        refreshCurrentFragment();
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        // A new receiver is created on each start. The field holds the latest one, which is the
        // one onStop unregisters.
        actionReceiver = new ActionReceiver(this);
        filter.addAction("com.taldevan.jctx.qxdy");
        filter.addAction("com.taldevan.jctx.hqts");
        filter.addAction("com.taldevan.jctx.wtjy");
        filter.addAction("com.taldevan.jctx.xjjy");
        filter.addAction("com.taldevan.jctx.pccx");
        filter.addAction("com.taldevan.jctx.ggcx");
        filter.addAction("com.taldevan.jctx.xtjc");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * These listeners are created in the constructor, through field initialisers, so they already
     * exist when onCreate attaches them.
     */
    private View.OnClickListener navClickListener = new NavClickListener(this);
    private View.OnClickListener popClickListener = new PopClickListener(this);

    /**
     * Null until onStart makes the first switch, which is why most methods check it before use.
     */
    BaseFragment currentFragment = null;
    View selectedTab;

    PopupWindow popupWindow;
    RelativeLayout bottomBar;
    View spareView;

    BaseFragment marketFragment;
    BaseFragment accountFragment;
    BaseFragment positionFragment;
    private BaseFragment guadanFragment;
    BaseFragment closedFragment;
    BaseFragment chartFragment;
    BaseFragment noticeFragment;
    BaseFragment settingFragment;
    BaseFragment aboutFragment;
    BaseFragment newsFragment;
    BaseFragment togoldFragment;
    BaseFragment formFragment;

    private TextView companyNameView;
    private TextView userNameView;
    private TextView infoView;

    private Button marketButton;
    private Button accountButton;
    private Button positionButton;
    private Button chartButton;
    private Button moreButton;

    private Button popCloseButton;
    private Button popNewsButton;
    private Button popNoticeButton;
    private Button popSettingButton;
    private Button popAboutButton;
    private Button popTogoldButton;
    private Button popListButton;

    private ActionReceiver actionReceiver;
    private View popupView;
}
