package listener;

/** Told, in the app's process, what becomes of a shown ad: placement pid, served by SDK sdkType. */
public interface PidCallback {
    void onAdShown(String sdkType, String pid);

    void onAdClicked(String sdkType, String pid);

    void onAdClosed(String sdkType, String pid);

    void onAdRewarded(String sdkType, String pid);

    void onAdError(int code);
}
