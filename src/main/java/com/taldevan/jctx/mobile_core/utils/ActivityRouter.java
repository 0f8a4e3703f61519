/*
 * Puts the action and, if given, the bundle's extras into an Intent and broadcasts it through the
 * given Context.
 */
package com.taldevan.jctx.mobile_core.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 应用内广播
 */
public class ActivityRouter {

    /**
     * 发送带参数的广播
     */
    public static void sendBroadcast(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
    }
}
