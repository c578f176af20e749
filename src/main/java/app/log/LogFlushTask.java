/*
 * Uploads one session-log reporter's upload directory through LogFileManager, but only on wifi. It
 * records the time in both the shared manager field and main-process preferences, which writeLog
 * reads to space uploads.
 */
package app.log;

import com.brirevel.kb.util.DebugConfig;

import sessionlog.SessionLogReporter;

import app.AppHolder;
import app.net.HttpClient;
import app.prefs.process.MainProcessPrefs;

public final class LogFlushTask implements Runnable {

  public final LogReporter reporter;

  public LogFlushTask(SessionLogReporter reporter) {
    this.reporter = reporter;
  }

  @Override
  public void run() {
    LogReporter reporter = this.reporter;
    if (DebugConfig.DEBUG) {
      reporter.getTag();
    }
    LogFileManager manager = LogFileManager.getInstance();
    // uploads only on wifi
    if (HttpClient.isWifiConnected()) {
      // The time is stored before the upload, so a failed upload still counts as one.
      long now = manager.lastUploadTime = System.currentTimeMillis();
      if (reporter != null) {
        manager.uploadFiles(reporter.getUploadDirPath(), reporter.getUploadUrl());
      }
      MainProcessPrefs.putLong(now, AppHolder.getApplication(), "session_log_last_upload_time");
    }
  }
}
