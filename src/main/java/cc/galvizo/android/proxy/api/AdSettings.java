package cc.galvizo.android.proxy.api;

import androidx.annotation.DrawableRes;

import ads.crash.BoolConstants;

/**
 * Process-wide settings. The notification setters forward directly to CustomNotification and keep
 * no state here.
 */
public class AdSettings {

    public static String getSDKVersion() {
        // Reading the field makes sure its class is initialized
        Boolean flag = BoolConstants.TRUE;
        return "1.0.5";
    }

    /**
     * @param id 通知渠道（channel）ID
     */
    public static void setNotificationChannel(String id) {
        CustomNotification.setNotificationChannel(id);
    }

    /**
     * @param id 通知栏上显示的图标资源ID
     */
    public static void setNotificationIcon(final @DrawableRes int id) {
        CustomNotification.setNotificationIcon(id);
    }
}
