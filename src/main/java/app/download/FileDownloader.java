/*
 * Downloads one URL over HTTP on its own thread into a ".tmp" file and renames it to saveDir plus
 * fileName only after an uninterrupted read to the end. The int field state is shared: callers set
 * it through start, pause and cancel, and the download thread checks it before each chunk and sets
 * the final code. Observers are notified on the download thread after each chunk, on error and on
 * completion.
 */
package app.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;

import android.content.Context;

import task.DownloadTask;

public final class FileDownloader extends Observable implements Runnable, Download
{

    public URL url;  // download URL
    public int fileSize;  // size of download in bytes
    public int downloaded; // number of bytes downloaded
    /**
     * Volatile so that a pause or cancel set from another thread is seen by the read loop before
     * its next chunk.
     */
    public volatile int state;  // current state of download
    public String saveDir;
    public String fileName;
    /** Set when the download reports its progress (DownloadManager.enqueue with notify). */
    public DownloadTask task;
    public boolean notifyEnabled;

    public FileDownloader(Context context, URL url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }



    public int getState() {
        return state;
    }

    @Override
    public String getFileName() {
        // The parts are joined with no separator, so "/data/dl/" + "a.zip" gives "/data/dl/a.zip"
        // and saveDir needs its trailing slash.
        return saveDir + fileName;
    }

    public String getSavePath(){
        return saveDir;
    }

    /** Get this download's progress. */
    public float getProgress() {
        // For example, 512 of 2048 bytes gives 25.0; while fileSize is still 0 the result is NaN
        // or Infinity.
        return Math.abs(((float) downloaded / fileSize) * 100);
    }

    public int getSpeed(){
        return 0;
    }

    public void setWifiOnly(boolean wifiOnly){
    }

    public void setRetryEnabled(boolean retryEnabled){
    }

    @Deprecated
    public String getErrorMessage(){
        return null;
    }

    public long getTotalBytes(){
        return fileSize;
    }

    @Deprecated
    public void setPriority(int priority){
    }

    
    @Override
    public String getRedirectUrl() {
        return null;
    }

    @Override
    public boolean isMobileAllowed() {
        return false;
    }
    
    public boolean isPaused(){
        return state == 8;
    }

    /** Downloads on a thread of its own; states: 3 downloading, 5 complete, 6 error, 7 cancelled, 8 paused. */
    public void start(){
        // A second start while downloading does nothing; from any other state, 5 included, the
        // file is fetched again from byte 0.
        if (state == 3) {
            return;
        }
        state = 3;
        downloaded = 0;
        new Thread(this, "FileDownloader").start();
    }

    public void pause(){
        state = 8;
    }


    public void cancel(){
        state = 7;
    }



    @Override
    public void run() {
        BufferedInputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;

        try{
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setInstanceFollowRedirects(true);
            connection.connect();

            int responseCode = connection.getResponseCode();
            // HttpURLConnection does not follow a redirect that changes protocol, such as http to
            // https, so a 301 or 302 can still arrive here and is followed by hand.
            if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM){
                connection.setInstanceFollowRedirects(false);
                connection = followRedirects(connection);
                responseCode = connection.getResponseCode();
            }

            // Only 2xx codes pass: 200 and 206 pass, while 404 gives 404 / 100 = 4 and sets the
            // error state.
            if(responseCode / 100 != 2){
                state = 6; // ERROR
                setChanged();
                notifyObservers();
                return;
            }

            int contentLength = connection.getContentLength();
            // Without a positive Content-Length, fileSize keeps its earlier value, which is 0 on a
            // first run.
            if(contentLength > 0){
                fileSize = contentLength;
            }



            File fileDir = new File(getSavePath());
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }

            in = new BufferedInputStream(connection.getInputStream());
            // FileOutputStream truncates, so a restart overwrites any earlier partial .tmp file.
            out = new BufferedOutputStream(new FileOutputStream(getFileName()+".tmp"));
            byte data[] = new byte[10240];
            int count;
            // The state is checked first, so after a pause or cancel no further chunk is read and
            // the .tmp file is left in place.
            while(state==3&&(count = in.read(data, 0,10240)) != -1){
                out.write(data, 0, count);
                downloaded += count;
                setChanged();
                notifyObservers();

            }
            out.flush();
            // A paused or cancelled run keeps state 8 or 7 and is not renamed.
            if(state==3){ // Check if state is still DOWNLOADING
                renameTempFile();
                state = 5; // COMPLETE

                setChanged();
                notifyObservers();
            }
        }catch(Exception e){
            // Any exception, a failure partway through the stream included, ends in state 6, which
            // a network change may restart.
            state = 6; // ERROR
            setChanged();
            notifyObservers();
        }finally{
            // The streams and the connection are closed on every path, including the early return
            // for a bad response code.
            if(out!=null){
                try{out.close();}catch(Exception e){}
            }
            if(in!=null){
                try{in.close();}catch(Exception e){}
            }
            if(connection!=null){
                try{connection.disconnect();}catch(Exception e){}
            }
        }



    }







    public HttpURLConnection followRedirects(HttpURLConnection initialConnection){
        // Follows 301/302 responses until another response code is returned.
        while (true) {
            HttpURLConnection newConnection;
            try {
                int responseCode = initialConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_MOVED_PERM) {
                    return initialConnection;
                }
                // The url field is replaced as well, so a later start goes straight to the last
                // redirect target; a relative or missing Location makes new URL throw, and the
                // redirect response is returned.
                String newUrl = initialConnection.getHeaderField("Location");
                url = new URL(newUrl);

                newConnection = (HttpURLConnection) url.openConnection();
                initialConnection.disconnect();
            } catch (Exception e) {
                return initialConnection;
            }
            try {
                newConnection.setConnectTimeout(10000);
                newConnection.setInstanceFollowRedirects(false);
                // Each hop asks for the whole body from byte 0.
                newConnection.setRequestProperty("Range", "bytes=" + 0 + "-");
            } catch (Exception e) {
                return newConnection;
            }
            initialConnection = newConnection;
        }
    }

    public void renameTempFile(){
        try{
            File sourceFile = new File(getFileName()+".tmp");
            File targetFile = new File(getFileName());

            if(sourceFile.exists() == true){
                sourceFile.renameTo(targetFile);
            }
        }catch(Exception e){
        }
    }
}
