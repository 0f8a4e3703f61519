package com.taldevan.jctx.mobile_core.callback;

/**
 * 基本回调
 *
 */
public interface Callback {
    /**
     * 执行回调方法
     */
    void call();

}
