package com.brirevel.kb.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.AppHolder;
import app.util.Md5Utils;

/** The app's signing key as the server knows it: the MD5 of the first signing certificate. */
public final class SignKeyUtils {

    /** Empty when the package carries no signature. */
    public static String getSignKey() {
        Context context = AppHolder.getApplication();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return Md5Utils.md5(info.signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
