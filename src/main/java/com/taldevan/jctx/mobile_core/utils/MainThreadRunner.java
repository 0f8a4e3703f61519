/*
 * Runs tasks on the main thread by posting them through one Handler bound to the main Looper.
 */
package com.taldevan.jctx.mobile_core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务
 */
public class MainThreadRunner {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 将任务投递到主线程执行
     */
    public static void execute(Runnable task) {
        // Returns at once; the task runs later, after messages already queued.
        handler.post(task);
    }
}
