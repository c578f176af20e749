package sdk;

/** The Facebook application id sent with Messenger shares; null when the app declares none. */
public final class SdkSettings {
    public static volatile String applicationId;

    private SdkSettings() {
    }
}
