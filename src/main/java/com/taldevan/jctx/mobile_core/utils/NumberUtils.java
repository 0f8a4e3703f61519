/*
 * Gathers stateless helpers for connectivity, storage state, number parsing and server time text;
 * each method stands alone and keeps no shared state.
 */
package com.taldevan.jctx.mobile_core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.UUID;

/**
 * 数值、时间文本及设备状态工具
 */
public class NumberUtils {

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Reports connected only when an active network exists and says it is connected; a missing
        // service or no active network gives false.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 生成设备标识（登录时作为 GUID 发送；清除后重新生成）
     */
    public static String getDeviceId() {
        // Produces a new random UUID on every call, so a stable id requires the caller to store
        // the first one.
        return UUID.randomUUID().toString();
    }

    /**
     * 从行情字段配置中取点差，无法解析时为 0
     */
    public static float getSpread(String priceText) {
        // Any failure, including the NullPointerException from a null argument, returns 0, so "
        // 1.5 " parses to 1.5 and "abc" gives 0.
        try {
            return Float.parseFloat(priceText.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * 文本转 double，空文本或无法解析时为 0
     */
    public static double toDouble(String text) {
        // Null, empty and blank text return 0 before parsing; after that only
        // NumberFormatException is caught.
        if (text == null || text.trim().length() <= 0) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 文本转 double，无法解析时抛出 NumberFormatException
     */
    public static double parseDouble(String text) {
        return Double.parseDouble(text);
    }

    /**
     * 是否有可用的 SD 卡
     */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 服务器时间文本转为 yyyy-MM-dd HH:mm:ss 形式（'T'、'/' 分隔符及毫秒部分被规整）
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        // Every 'T' becomes a space and every '/' a dash, then the text from the first dot on is
        // cut, so yyyy/MM/ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss; a dot at index 0 is kept.
        String result = time.trim().replace('T', ' ').replace('/', '-');
        int dot = result.indexOf('.');
        if (dot > 0) {
            result = result.substring(0, dot);
        }
        return result;
    }

    /**
     * 服务器时间文本只取日期部分 yyyy-MM-dd
     */
    public static String formatDate(String time) {
        String result = formatTime(time);
        // Keeps the text before the first space; with no space, or a space at index 0, the whole
        // text is returned.
        int space = result.indexOf(' ');
        return space > 0 ? result.substring(0, space) : result;
    }
}
