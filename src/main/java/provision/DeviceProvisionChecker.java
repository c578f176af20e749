/*
 * Reads the secure DEVICE_PROVISIONED setting. A missing value defaults to 0, so only a stored 1
 * counts as provisioned.
 */
package provision;

import android.provider.Settings;

import app.App;

/**
 * 检查设备是否已完成开机设置向导（Setup Wizard）。
 */
public final class DeviceProvisionChecker {

    /**
     * 设备是否已完成开机设置向导。
     */
    public static boolean isDeviceProvisioned() {
        return Settings.Secure.getInt(App.getInstance().getContentResolver(),
          Settings.Secure.DEVICE_PROVISIONED, 0) == 1;
    }
}
