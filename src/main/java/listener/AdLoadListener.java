package listener;

/** Told, in the app's process, how loading the ads of one placement (pid) goes. */
public interface AdLoadListener {
    void onAdLoaded(String sdkType, String pid);

    void onAdLoadFailed(int error, String pid);

    void onAdRequested(String pid);
}
