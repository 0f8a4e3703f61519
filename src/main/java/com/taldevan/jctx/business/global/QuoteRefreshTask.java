package com.taldevan.jctx.business.global;

import android.content.Context;
import android.content.Intent;

/**
 * 行情刷新任务: asks MuchService for the goods again (action GetGoods), whose reply refreshes the
 * goods prices and schedules the next refresh.
 */
class QuoteRefreshTask implements Runnable {

    final LoginReceiver receiver;

    QuoteRefreshTask(LoginReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Context context = GlobalApplication.getInstance();
        Intent intent = new Intent();
        intent.setAction("com.taldevan.jctx.GetGoods");
        intent.setClass(context, MuchService.class);
        context.startService(intent);
    }
}
