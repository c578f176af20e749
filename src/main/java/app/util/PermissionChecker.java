package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** Which of the permissions a package asks for in its manifest it does not hold. */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static List<String> getNotGrantedPermissions(Context context, String packageName) {
        List<String> notGranted = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (pm.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                        notGranted.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return notGranted;
        }
        return notGranted;
    }
}
