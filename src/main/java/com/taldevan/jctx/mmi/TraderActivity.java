/*
 * Trader screen host: onCreate puts the first page into trader_container, and showFragment
 * replaces it and keeps the old page on the back stack. handleReceived and onNoNetwork pass each
 * broadcast and the no-network event to whichever fragment the container holds now. Through
 * addReceiverActions, this screen also listens for LoginBack.
 */
package com.taldevan.jctx.mmi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.mmi.fragment.BaseFragment;
import com.taldevan.jctx.mmi.fragment.FirstUseFragment;
import com.taldevan.jctx.mmi.fragment.TraderListFragment;

/**
 * Trader screen: first use (FRAGMENTTYPE 1) or the trader list (FRAGMENTTYPE 2), then the login
 * page. Broadcasts go to the fragment on screen.
 */
public class TraderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trader);
        // On a restore, the fragment manager puts the saved page back itself, so adding one here
        // would stack a second fragment in the container.
        if (savedInstanceState == null) {
            Fragment fragment;
            // A missing extra counts as 2, so the trader list is the default page.
            if (getIntent().getIntExtra("FRAGMENTTYPE", 2) == 1)
                fragment = FirstUseFragment.newInstance();
            else
                fragment = TraderListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.trader_container, fragment).commit();
        }
    }

    /**
     * The replaced page goes on the back stack, so back (or popBackStack) returns to it.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.trader_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Whatever fragment sits in trader_container must extend BaseFragment, or this cast throws. It
     * returns null when the container is empty.
     */
    private BaseFragment currentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.trader_container);
    }

    @Override
    protected void handleReceived(Context context, Intent intent) {
        BaseFragment fragment = currentFragment();
        if (fragment != null)
            fragment.onReceive(context, intent);
    }

    @Override
    protected void addReceiverActions(IntentFilter filter) {
        super.addReceiverActions(filter);
        // The base actions are kept, and LoginBack is added so login replies reach the fragment on
        // screen.
        filter.addAction("com.taldevan.jctx.LoginBack");
    }

    @Override
    protected void onNoNetwork() {
        BaseFragment fragment = currentFragment();
        if (fragment != null)
            fragment.onConnectRetry();
    }
}
