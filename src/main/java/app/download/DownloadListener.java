/*
 * Listener for a DownloadTask that keeps a reference to the FileDownloader it was made for.
 */
package app.download;

import task.DownloadTask;

public final class DownloadListener implements DownloadTask.Listener {

    public final FileDownloader download;

    public DownloadListener(FileDownloader download){
        super();
        this.download = download;

    }
}
