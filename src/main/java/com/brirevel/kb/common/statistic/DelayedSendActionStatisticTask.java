/*
 * Runnable that sends the SEND_ACTION_STATISTIC action with an empty Intent through
 * StatisticReceiver; EventLogger posts it 100 ms after handling message 3.
 */
package com.brirevel.kb.common.statistic;

import android.content.Intent;

import app.AppConfigHolder;

public final class DelayedSendActionStatisticTask implements Runnable {
    @Override
    public final void run() {
        Intent intent = new Intent();
        StatisticReceiver.sendAction(AppConfigHolder.getApplication(), "com.brirevel.kb.common.push.SEND_ACTION_STATISTIC", intent);
    }
}
