/*
 * Schedules a repeating inexact alarm that broadcasts back to this receiver. Each time the alarm
 * is delivered, it hands a statistics report task and a suggestion-data sync to a background
 * executor. A second action requests a dictionary download instead. Scheduling and handling are
 * linked only by the action string, so both places must use the same value.
 */
package com.brirevel.kb.common.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import com.minovik.MinovikEntry;

import app.report.StatisticsReportTask;

import app.util.TaskExecutor;

public class SchedulerBroadcastReceiver extends BroadcastReceiver {

    /** Sets the repeating alarm that runs the report task: first after five minutes, then every twelve hours. */
    public static void schedule(Context context) {
        // The explicit component plus this action lets onReceive tell the alarm apart from the
        // dictionary-download broadcast.
        Intent intent = new Intent(context, SchedulerBroadcastReceiver.class).setAction("action.alarm.schedule");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call to schedule resolve to the same
        // PendingIntent, so the alarm is replaced rather than stacked.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so a due alarm waits until it is awake; the
        // first trigger is 5 * 60 * 1000L = 300000 ms from now.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5 * 60 * 1000L,
                AlarmManager.INTERVAL_HALF_DAY, operation);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.alarm.schedule".equals(action)) {
            StatisticsReportTask task = new StatisticsReportTask(context.getApplicationContext());
            TaskExecutor.execute(task, false);
            // The suggestion module's scheduled data sync (it fetches, so off the main thread).
            TaskExecutor.execute(() -> MinovikEntry.get().onSchedulerBroadcastReceive(), false);
        } else if ("download.dict.immediately.action".equals(action)) {
            DictionaryUtils.requestDownload(true);
        }
    }
}
