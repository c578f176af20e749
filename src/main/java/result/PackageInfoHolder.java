package result;

import appinfo.PackageInfoWrapper;

/** Receives the editor app's package info, which may arrive after the settings were built. */
public final class PackageInfoHolder {
    private volatile PackageInfoWrapper packageInfo;

    public void setPackageInfo(PackageInfoWrapper packageInfo) {
        this.packageInfo = packageInfo;
    }

    @Override
    public String toString() {
        PackageInfoWrapper info = packageInfo;
        return info == null ? "No information about target application." : info.toString();
    }
}
