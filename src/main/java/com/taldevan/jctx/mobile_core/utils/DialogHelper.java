/*
 * Builds and shows an AlertDialog whose title and message may each be a string resource id
 * (Integer) or any object's text. The dialog from the latest show call is kept in dialog so
 * dismissDialog can close it. The shorter overloads forward to the full one, passing null
 * listeners and 0 for no negative button.
 */
package com.taldevan.jctx.mobile_core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框。标题和内容可以是字符串资源 ID（Integer）或文本。
 */
public class DialogHelper {
    /**
     * Refers only to the dialog from the most recent show call; dismissDialog acts on that one.
     */
    private AlertDialog dialog;

    public void show(Context context, Object title, Object message, int positiveResId) {
        show(context, title, message, positiveResId, null, 0, null);
    }

    public void show(Context context, Object title, Object message, int positiveResId,
                     DialogInterface.OnClickListener positiveListener) {
        show(context, title, message, positiveResId, positiveListener, 0, null);
    }

    public void show(Context context, Object title, Object message, int positiveResId,
                     DialogInterface.OnClickListener positiveListener, int negativeResId) {
        show(context, title, message, positiveResId, positiveListener, negativeResId, null);
    }

    /**
     * 显示对话框；negativeResId 为 0 时不显示取消按钮
     */
    public void show(Context context, Object title, Object message, int positiveResId,
                     DialogInterface.OnClickListener positiveListener, int negativeResId,
                     DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(toText(context, title));
        builder.setMessage(toText(context, message));
        // positiveResId must name a string resource. With a null listener, the button just closes
        // the dialog.
        builder.setPositiveButton(positiveResId, positiveListener);
        if (negativeResId != 0) {
            builder.setNegativeButton(negativeResId, negativeListener);
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 关闭当前显示的对话框
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second call does nothing.
        dialog = null;
    }

    private static CharSequence toText(Context context, Object value) {
        // Any Integer is looked up as a string resource, so a plain number must be passed as text.
        // Other objects give their toString(), and null gives no text.
        if (value instanceof Integer) {
            return context.getString((Integer) value);
        }
        return value == null ? null : value.toString();
    }
}
