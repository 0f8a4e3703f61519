package com.taldevan.jctx.mobile_core.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
    /**
     * 调试开关：false 为发布版本（不输出调试日志，并启用 ACRA）
     */
    public static boolean DEBUG = false;

    /**
     * 调试日志，仅在 DEBUG 为 true 时输出
     */
    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * 信息日志
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * 错误日志
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
