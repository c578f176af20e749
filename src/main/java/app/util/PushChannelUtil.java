package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The push channel this build was packaged for: the manifest meta-data "push_channel". */
public final class PushChannelUtil {
    private PushChannelUtil() {
    }

    /** The packaged channel, or fallback when the build names none. */
    public static String getPushChannel(Context context, String fallback) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("push_channel") != null) {
                return String.valueOf(info.metaData.get("push_channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed under its own name: no channel
        }
        return fallback;
    }
}
