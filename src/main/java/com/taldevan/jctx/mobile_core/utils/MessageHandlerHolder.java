package com.taldevan.jctx.mobile_core.utils;

import android.os.Handler;

/**
 * 网络线程与主线程之间的消息处理器（由 PackageSender 设置）
 */
public class MessageHandlerHolder {
    /** 接收网络消息的主线程 Handler */
    public static Handler handler;
}
