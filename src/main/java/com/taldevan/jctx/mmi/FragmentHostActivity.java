package com.taldevan.jctx.mmi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.mmi.fragment.BaseFragment;

/**
 * Shows one page fragment, named by the FRAGMENT extra, on a screen of its own (open position,
 * limit close, notice content). The page reads its data (DATAOBJ, NOTIC_INDEX)
 * from this activity's intent. Price pushes and trade replies go to the page.
 */
public class FragmentHostActivity extends BaseActivity {

    public static final String FRAGMENT = "FRAGMENT";

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragment = (BaseFragment) Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commit();
        } else {
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void handleReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.taldevan.jctx.ElsewhereLogin")) {
            dismissProgress();
            showElsewhereLoginDialog();
        } else if (action.equals("com.taldevan.jctx.ConnectError") || action.equals("com.taldevan.jctx.fhcw")) {
            dismissProgress();
        } else if (!fragment.onReceive(context, intent)) {
            fragment.onIntent(context, intent);
        }
    }

    @Override
    protected void addReceiverActions(IntentFilter filter) {
        super.addReceiverActions(filter);
        filter.addAction("com.taldevan.jctx.PushPrice");
        filter.addAction("com.taldevan.jctx.wtjy");
        filter.addAction("com.taldevan.jctx.xjjy");
    }

    @Override
    protected void onNoNetwork() {
        fragment.onConnectRetry();
    }
}
