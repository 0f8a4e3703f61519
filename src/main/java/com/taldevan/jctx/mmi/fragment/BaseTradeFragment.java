/*
 * Gives trade screens one path for sending an order request to the server. confirmTrade reads the
 * trade-confirm setting: when it is on, it shows a dialog whose OK and cancel buttons get
 * ConfirmClickListener and CancelClickListener, built from this fragment and the same arguments.
 * When it is off, sendTradeRequest runs at once. sendTradeRequest wraps the caller's JSON as
 * {"MiTRRoot":{"Root":content}}, stamps the packet with the session id and token held by
 * GlobalApplication, shows a progress dialog and hands the packet to PackageSender.
 */
package com.taldevan.jctx.mmi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mobile_core.messaging.PackageSender;
import com.taldevan.jctx.mobile_core.packages.PackageObj;

import org.json.JSONObject;

/**
 * 各个交易页面需要继承的基类
 */
public abstract class BaseTradeFragment extends BaseHqtsFragment {

    /**
     * Only the main class number varies per call; the sub class is always 101. Any exception from
     * building, encoding or sending is printed and swallowed, so the caller gets no failure
     * signal.
     */
    void sendTradeRequest(byte mainClass, JSONObject content, DialogInterface.OnDismissListener dismissListener) {
        int packageSessionId = GlobalApplication.getInstance().getPackageSessionId();
        int token = GlobalApplication.getInstance().getToken();

        PackageObj message = new PackageObj();
        message.setHeader((byte) 255);
        message.setMessageID((short) 10);
        message.setSessionID(packageSessionId);
        message.setMessageParam((byte) 1);
        message.setMessageSerial(CommonUtils.nextMessageSerial());
        message.setMainClassNumber(mainClass);
        message.setSubClassNumber((short) 101);
        message.setToken(token);
        message.setReturnCode((byte) 0);
        //Json数据
        JSONObject json = new JSONObject();
        JSONObject miTRRoot = new JSONObject();
        try {
            miTRRoot.put("Root", content);
            json.put("MiTRRoot", miTRRoot);
            message.setContent(json.toString().getBytes("UTF-8"));  //数据
            message.setCrc((short) 0);
            message.setEnd((byte) 238);
            ((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc), dismissListener);
            PackageSender.getInstance().sendPackage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认订单
     */
    protected void confirmTrade(byte mainClass, final JSONObject content, String message, final DialogInterface.OnDismissListener dismissListener) {
        if (GlobalApplication.getInstance().getSettings().isTradeConfirm()) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.trade_comfirm)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new ConfirmClickListener(this, mainClass, content, dismissListener))
                    .setNegativeButton(R.string.cancel, new CancelClickListener(this, dismissListener))
                    .create();
            // A touch outside the dialog does not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            sendTradeRequest(mainClass, content, dismissListener);
        }
    }

}
