package sdk;

/** The Facebook application id the app shares under; read from the manifest by platform.SdkValidator. */
public final class SdkSettings {
    public static String applicationId;

    private SdkSettings() {
    }
}
