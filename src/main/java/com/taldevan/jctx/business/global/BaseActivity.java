/*
 * Supplies the shared behaviour of the app's screens: a blocking progress dialog guarded by a
 * timeout, alert dialogs, request sending and cancelling through ModuleInit, and a broadcast
 * receiver that lives from onStart to onStop. showProgress posts timeoutTask 50 seconds ahead on
 * the activity's handler, and dismissProgress or cancelTimeout removes it again. The task
 * therefore runs only if nothing cancels it within that time. onStart registers a fresh
 * ActivityBroadcastReceiver for the actions given by addReceiverActions, which subclasses may
 * extend. onStop unregisters that receiver, closes alerts and cancels pending requests. Subclasses
 * provide handleReceived and onNoNetwork.
 */
package com.taldevan.jctx.business.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.android.volley.Response;
import com.taldevan.jctx.R;
import com.taldevan.jctx.mmi.TraderActivity;
import com.taldevan.jctx.mobile_core.messaging.ModuleInit;
import com.taldevan.jctx.mobile_core.utils.DialogHelper;
import com.taldevan.jctx.mobile_core.utils.NumberUtils;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set to this in onCreate; it is null before that call.
     */
    protected Activity activity;

    private DialogHelper dialogHelper = new DialogHelper();
    private ProgressDialog progressDialog;
    private ActivityBroadcastReceiver receiver = null;

    private Handler handler = new Handler();

    /**
     * A single instance is kept, so removeCallbacks in cancelTimeout can find and drop the exact
     * task that scheduleTimeout posted.
     */
    private Runnable timeoutTask = new NetworkCheckTask(this);

    private void scheduleTimeout(int time) {

        handler.postDelayed(timeoutTask, time);
    }

    private void setSystemFlag(String column, boolean enabled) {
        // Writes 1 or 0 into the system settings table. The platform throws a SecurityException
        // unless the app is allowed to write system settings.
        Settings.System.putInt(getContentResolver(), column, enabled ? 1 : 0);
    }

    protected void showAlert(int titleResId, int msgResId) {
        dialogHelper.show(this, titleResId, msgResId, android.R.string.ok);
    }

    protected void showAlert(int titleResId, int msgResId,
                             DialogInterface.OnClickListener listener) {
        dialogHelper.show(this, titleResId, msgResId, android.R.string.ok,
                listener);
    }

    protected void scheduleReLogin(Context context) {
        // A new Handler on the calling thread's looper runs ReLoginTask after 500 ms.
        // cancelTimeout and onDestroy do not remove this task.
        new Handler().postDelayed(new ReLoginTask(this, context), 500L);
    }

    protected abstract void handleReceived(Context context, Intent intent);

    /**
     * Overrides should call super so that the three shared actions stay registered with the
     * receiver.
     */
    protected void addReceiverActions(IntentFilter filter) {

        if (filter != null) {
            filter.addAction("com.taldevan.jctx.ConnectError");
            filter.addAction("com.taldevan.jctx.ElsewhereLogin");
            filter.addAction("com.taldevan.jctx.fhcw");

        }

    }

    /**
     * Any dialog still showing is dismissed first, which also clears its timeout. This way only
     * one progress dialog and one pending timeout exist at a time.
     */
    public void showProgress(CharSequence message) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                dismissProgress();
            }
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);

        progressDialog.show();

        cancelTimeout();
        // Cancelling before posting keeps a single pending timeout even when the dialog is
        // replaced. 50 * 1000 ms is 50 seconds.
        scheduleTimeout(50 * 1000);
    }

    public void showProgress(CharSequence message,
                             DialogInterface.OnDismissListener dismissListener) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                dismissProgress();
            }
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);

        progressDialog.show();
        // The listener is attached after show() and fires on the later dismiss, including the one
        // done by dismissProgress.
        progressDialog.setOnDismissListener(dismissListener);
        cancelTimeout();
        scheduleTimeout(50 * 1000);
    }

    public void sendRequest(String url, Response.Listener<String> listen,
                            Response.ErrorListener errorListen) {

        ModuleInit.sendRequest(url, this, listen, errorListen);

    }

    public void setPatternAutoLock(boolean enable) {
        setSystemFlag("lock_pattern_autolock", enable);
    }

    protected abstract void onNoNetwork();

    public void unregisterRequests() {
        ModuleInit.cancel(this);
    }

    public Response.ErrorListener createErrorListener() {
        return new ToastErrorListener(this);
    }

    /**
     * Only the enabled case is handled here; when the setting is off, nothing is changed.
     */
    public void applyScreenOnSetting() {

        if (GlobalApplication.getInstance().getSettings().isLockScreen()) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setPatternAutoLock(false);
        }
    }

    /* 返回交易主界面 */
    public void navigateToTrader() {
        // The session is reset before TraderActivity starts with FRAGMENTTYPE 2. Then the main
        // activity and this one are finished, so Back does not return to either.
        GlobalApplication.getInstance().resetSessionAndSummary();

        Intent intent = new Intent();
        intent.putExtra("FRAGMENTTYPE", 2);
        intent.setClass(this, TraderActivity.class);
        startActivity(intent);

        GlobalApplication.getInstance().finishMainActivity();
        finish();
    }

    protected void showElsewhereLoginDialog() {
        dialogHelper.show(BaseActivity.this, R.string.prompt_str,
                R.string.elsewhere_login, android.R.string.ok,
                new DialogClickListener(BaseActivity.this));
    }

    protected void dismissAlert() {
        dialogHelper.dismissDialog();
    }

    public boolean isProgressShowing() {
        if (progressDialog == null) {
            return false;
        }

        return progressDialog.isShowing();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            try {
                // dismiss can throw if the dialog's window is already gone. The error is printed
                // and the timeout below is still cancelled.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cancelTimeout();
    }

    public void cancelTimeout() {

        handler.removeCallbacks(timeoutTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        applyScreenOnSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimeout();
    }

    // 注册广播接收
    @Override
    protected void onStart() {
        super.onStart();

        // A receiver left over from an earlier onStart is dropped before the new one is
        // registered, so no action is delivered twice.
        if (receiver != null) {

            unregisterReceiver(receiver);
        }

        receiver = new ActivityBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        addReceiverActions(filter);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This calls the tolerant unregisterReceiver override below, so a receiver that was never
        // registered does not make onStop fail.
        unregisterReceiver(receiver);
        dismissAlert();
        receiver = null;
        unregisterRequests();
    }

    public void checkNetwork() {
        // The dialog is closed whatever the network state. onNoNetwork runs only when NumberUtils
        // reports that no network is available.
        dismissProgress();
        if (!NumberUtils.isNetworkAvailable(this)) {
            onNoNetwork();
        }

    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 RECEIVER_NOT_EXPORTED keeps broadcasts of other apps away from the screens'
        // receivers, as MuchService does for its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ex) {
            // Only the platform's "Receiver not registered" error is swallowed; every other
            // IllegalArgumentException is rethrown.
            if (!ex.getMessage().contains("Receiver not registered")) {
                throw ex;
            }
        }
    }

}
