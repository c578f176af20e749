package com.brirevel.kb.common.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevel.kb.dictionary.manager.DictionaryUtils;

import app.report.StatisticsReportTask;

import app.util.TaskExecutor;

public class SchedulerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.alarm.schedule".equals(action)) {
            StatisticsReportTask task = new StatisticsReportTask(context.getApplicationContext());
            TaskExecutor.execute(task, false);
        } else if ("download.dict.immediately.action".equals(action)) {
            DictionaryUtils.requestDownload(true);
        }
    }
}
