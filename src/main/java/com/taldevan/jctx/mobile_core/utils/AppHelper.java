/*
 * The constructor takes a Context but keeps no reference to it.
 */
package com.taldevan.jctx.mobile_core.utils;

import android.content.Context;

/**
 * 应用级帮助对象（由 GlobalApplication.getAppHelper 创建；目前没有调用方使用其成员）
 */
public class AppHelper {

    public AppHelper(Context context) {
    }
}
