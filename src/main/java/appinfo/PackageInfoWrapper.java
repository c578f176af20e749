package appinfo;

import android.content.pm.PackageInfo;

/** What the keyboard knows of the app it types into: its package and the SDK it targets. */
public final class PackageInfoWrapper {
    public final String packageName;
    public final int targetSdkVersion;

    public PackageInfoWrapper(PackageInfo packageInfo) {
        packageName = packageInfo.packageName;
        targetSdkVersion = packageInfo.applicationInfo == null ? 0 : packageInfo.applicationInfo.targetSdkVersion;
    }

    @Override
    public String toString() {
        return "Target application : " + packageName + " targetSdkVersion : " + targetSdkVersion;
    }
}
