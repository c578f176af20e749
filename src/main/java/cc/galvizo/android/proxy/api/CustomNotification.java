package cc.galvizo.android.proxy.api;

/** The notification channel and small icon the ad SDK's notifications are posted with. */
public final class CustomNotification {
    static volatile String channelId;
    static volatile int iconRes;

    private CustomNotification() {
    }

    public static void setNotificationChannel(String id) {
        channelId = id;
    }

    public static void setNotificationIcon(int id) {
        iconRes = id;
    }
}
