package com.brirevel.kb.file

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager

/** WorkManager, set up with the default configuration on first use where no start-up provider did it (the host runs none). */
internal fun workManager(context: Context): WorkManager {
    val app = context.applicationContext
    synchronized(WorkManager::class.java) {
        return try {
            WorkManager.getInstance(app)
        } catch (e: IllegalStateException) {
            WorkManager.initialize(app, Configuration.Builder().build())
            WorkManager.getInstance(app)
        }
    }
}
