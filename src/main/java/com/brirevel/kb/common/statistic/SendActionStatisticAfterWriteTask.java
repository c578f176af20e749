/*
 * Runnable that sends the SEND_ACTION_STATISTIC action with an empty Intent; EventLogger runs it
 * after message 6 has saved the daily event keys.
 */
package com.brirevel.kb.common.statistic;

import android.content.Intent;

import app.AppConfigHolder;

public final class SendActionStatisticAfterWriteTask implements Runnable {
    @Override
    public final void run() {
        Intent intent = new Intent();
        StatisticReceiver.sendAction(AppConfigHolder.getApplication(), "com.brirevel.kb.common.push.SEND_ACTION_STATISTIC", intent);
    }
}
