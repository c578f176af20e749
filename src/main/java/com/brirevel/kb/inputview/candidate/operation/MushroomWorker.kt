/*
 * WorkManager job that fetches operation data only when one of the two switch preferences is on.
 * With both off it reports success so nothing is retried. A failed request returns retry, so
 * WorkManager runs it again later.
 */
package com.brirevel.kb.inputview.candidate.operation

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.App
import app.prefs.process.PrefUtils

class MushroomWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        return if (PrefUtils.getBooleanPreference(App.getInstance(), "key_mushroom_operation_switch", false) ||
            PrefUtils.getBooleanPreference(App.getInstance(), "key_mushroom_ad_switch", false)) {
            if (MushroomOperationManager.instance.fetchData()) Result.success() else Result.retry()
        } else {
            Result.success()
        }
    }
}
