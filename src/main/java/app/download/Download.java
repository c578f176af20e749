/*
 * Common contract for a download job: its paths and progress, its network and retry options, and
 * start, pause and cancel controls, with its state reported as an int code.
 */
package app.download;

public interface Download {
    
    String getSavePath();
    String getFileName();
    String getRedirectUrl();
    
    boolean isMobileAllowed();
    boolean isPaused();
    void setWifiOnly(boolean only);

    void setRetryEnabled(boolean retryEnabled);
    
    void start();
    void pause();
    void cancel();
    
    String getErrorMessage();
    
    int getState();
    float getProgress();
    int getSpeed();
    long getTotalBytes();
    
    void setPriority(int priority);
}
