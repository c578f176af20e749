/*
 * Keeps a process-wide map of downloads by key and, on the first enqueue, starts a network monitor
 * whose "network_changed" events go to a NetworkChangeListener for this manager. Every access to
 * the map locks the map itself, as the listener does when it copies it. Enqueuing does not start a
 * download; the caller starts the returned object.
 */
package app.download;

import android.content.Context;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import ad.AdUtils;
import network.NetworkCallback;
import network.NetworkMonitor;
import task.DownloadTask;

/**
 * Download manager class.
 * Keeps the download jobs by key, see {@link #enqueue(URL, String, String, String, boolean)},
 * and restarts them on network changes.
 */
public final class DownloadManager {
    
    /**
     * Set on the first getInstance call, so later callers get the application context of that
     * first caller.
     */
    public static DownloadManager instance;
    public final Context context;
    public final HashMap<String, Download> tasks = new HashMap<String, Download>();
    public NetworkMonitor client;
    
    public DownloadManager(Context context){
        super();
        new AtomicBoolean(false);
        this.context = context.getApplicationContext();
    }
    
    public static DownloadManager getInstance(Context context){
        if(instance==null){
            instance = new DownloadManager(context);
        }
        
        return instance;
    }
    
    /**
     * Enqueue a task to download a file and store it under the given key.
     * */
    public synchronized final FileDownloader enqueue(URL url, String saveDir, String fileName, String keyName, boolean notify){
        // The FileDownloader is new, so its task is null and a DownloadTask is attached exactly
        // when notify is true.
        FileDownloader download = new FileDownloader(this.context, url, saveDir, fileName);
        if(download.task==null && notify){
            final DownloadTask task = new DownloadTask();
            download.task = task;
            task.listener = new DownloadListener(download);
        }
        download.notifyEnabled = notify;
        
        // Reusing a key replaces the old entry without cancelling it.
        putTask(keyName, download);
        
        try{
            // Built once, on the first enqueue; any exception here is caught so the download is
            // still returned.
            if(client==null){
                client = new NetworkMonitor(this.context);
                client.callback = new NetworkCallback(client);
                client.addEventListener("network_changed", new NetworkChangeListener(this));
                client.start();
            }
        }catch(Exception e){
            AdUtils.getInstance();
        }
        
        return download;
    }
    
    public final void cancelTask(String key) {
        synchronized(tasks){
            // The job leaves the map before it is cancelled, so network restarts no longer see it;
            // an unknown key does nothing.
            Download task = tasks.remove(key);
            if(task==null) return;
            task.cancel();
        }
    }
    
    public final void putTask(String key, FileDownloader download){
        synchronized(tasks){
            tasks.put(key, download);
        }
    }
    
    @SuppressWarnings("unused")
    public final Download getTask(String key){
        synchronized(tasks){
            return tasks.get(key);
        }
    }
    
}
