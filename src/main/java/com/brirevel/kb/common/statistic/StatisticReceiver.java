/*
 * Receives statistic-related broadcasts and forwards each recognised one to StatisticService.
 * onReceive only submits a DispatchTask to a background runner. The task maps the broadcast action
 * to an internal statistic_action value and sends the same Intent on to the service, which reads
 * that extra to choose its work. Unrecognised actions are dropped.
 */
package com.brirevel.kb.common.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import report.ErrorReporter;

import common.TaskRunner;

public class StatisticReceiver extends BroadcastReceiver {

    /**
     * Carries the context and intent so the action matching runs off the receiver's callback.
     */
    private static class DispatchTask implements Runnable {
        private Context mContext;
        private Intent mIntent;

        public DispatchTask(Context context, Intent intent) {
            mContext = context;
            mIntent = intent;
        }

        @Override
        public void run() {
            if (mIntent != null
                    && mIntent.getAction() != null) {
                if (mIntent.getAction().equals("com.brirevel.kb.common.push.ACTION_STATISTIC")) {
                    // A single statistic needs a positive statistic_id; the other actions are
                    // forwarded without checking extras.
                    int statId = mIntent.getIntExtra("statistic_id", -1);
                    if (statId > 0) {
                        // The incoming Intent itself is forwarded, so its original extras reach
                        // the service along with it.
                        sendAction(mContext, "com.brirevel.kb.common.push.ACTION.WRITE_STATISTIC", mIntent);
                    }
                } else if (mIntent.getAction().equals("com.brirevel.kb.common.push.ACTION_BATCH_STATISTIC")) {
                    sendAction(mContext, "com.brirevel.kb.common.push.ACTION.WRITE_BATCH_STATISTIC", mIntent);
                } else if (mIntent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    // A system connectivity change is mapped to an internal action on which the
                    // service attempts its pending sends.
                    sendAction(mContext, "com.brirevel.kb.common.push.CONNECTIVITY_CHANGE", mIntent);
                } else if (mIntent.getAction().equals(ActionStatistic.FILTER_INSTALL_REFERRER)) {
                    sendAction(mContext, "com.brirevel.kb.common.push.INSTALL_REFERRER", mIntent);
                } else if (mIntent.getAction().equals("com.brirevel.kb.common.push.APP_UPDATE")) {
                    sendAction(mContext, "com.brirevel.kb.common.push.APP_UPDATE", mIntent);
                } else if (mIntent.getAction().equals(
                        "com.brirevel.kb.common.push.SEND_IMMEDIATELY_STATISTIC")) {
                    sendAction(mContext, "com.brirevel.kb.common.push.SEND_IMMEDIATELY_STATISTIC", mIntent);
                } else if (mIntent.getAction().equals(
                        "com.brirevel.kb.common.push.SEND_ACTION_STATISTIC")) {
                    sendAction(mContext, "com.brirevel.kb.common.push.SEND_ACTION_STATISTIC", mIntent);
                } else if (mIntent.getAction().equals(
                        "com.brirevel.kb.common.push.SEND_UU_STATISTIC")) {
                    sendAction(mContext, "com.brirevel.kb.common.push.SEND_UU_STATISTIC", mIntent);
                } else if (mIntent.getAction().equals(
                        "com.brirevel.kb.common.push.SAVE_APPSFLYER_REFERRER")) {
                    sendAction(mContext, "com.brirevel.kb.common.push.SAVE_APPSFLYER_REFERRER", mIntent);
                }
            }
        }
    }

    /**
     * Rewrites the intent in place: setClass retargets it at StatisticService, and the
     * statistic_action extra carries the chosen action, so the service falls back to getAction
     * only when this extra is absent. A failure to start the service is reported and swallowed.
     */
    public static void sendAction(Context context, String action, Intent intent) {
        try {
            if (context != null) {
                intent.setClass(context, StatisticService.class);
                intent.putExtra("statistic_action", action);
                context.startService(intent);
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticReceiver", "send", e);
            e.toString();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        TaskRunner.submit(new DispatchTask(context, intent), TaskRunner.BACKGROUND, null);
    }
}
