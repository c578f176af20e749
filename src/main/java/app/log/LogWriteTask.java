/*
 * Appends content to the reporter's active log file, then moves that file into its upload
 * directory, so each write becomes a separate file.
 */
package app.log;

import sessionlog.SessionLogReporter;

public final class LogWriteTask implements Runnable {

  public final String content;
  public final LogReporter reporter;

  public LogWriteTask(SessionLogReporter reporter, String content) {
    this.reporter = reporter;
    this.content = content;
  }

  @Override
  public void run() {
    LogFileManager.getInstance().saveToFile(content, reporter.getLogFilePath());
    LogFileManager.getInstance().rotateFile(reporter.getLogFilePath(), reporter.getUploadDirPath());
  }
}
