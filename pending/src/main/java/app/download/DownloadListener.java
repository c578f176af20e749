package app.download;

import task.DownloadTask;

public final class DownloadListener implements DownloadTask.Listener {

    /**
     * The job this listener was created for, set once in the constructor.
     */
    public final DownloadJob download;

    public DownloadListener(DownloadJob download){
        super();
        this.download = download;

    }
}
