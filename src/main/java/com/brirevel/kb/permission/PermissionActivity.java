/*
 * Asks for the permissions passed in the permission_tag extra and closes once the request is
 * answered or the activity stops. onResume asks the checker whether a request is needed. The
 * result handler finishes quietly only when every grant succeeded and the checker confirms the
 * first permission; any other outcome shows a voice permission tip and records a denial flag.
 */
package com.brirevel.kb.permission;

import androidx.core.app.ActivityCompat;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brirevel.kb.R;
import com.brirevel.kb.util.ToastHelper;

import app.prefs.process.PrefUtils;

import app.App;

import permissionui.PermissionTracker;

import permcheck.PermissionChecker;

public class PermissionActivity extends Activity {
    public String[] permissionTags;
    public PermissionChecker permissionChecker;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing here leaves permissionChecker null, so onResume requests nothing.
        if (getIntent() == null || !getIntent().hasExtra("permission_tag")) {
            finish();
            return;
        }
        setContentView(R.layout.activity_empty_for_permission);

        permissionTags = getIntent().getStringArrayExtra("permission_tag");
        permissionChecker = new PermissionChecker(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (permissionChecker != null && permissionChecker.shouldRequest(permissionTags)) {
            // 64 is the request code matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissionTags, 64);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays, as after an interrupted request, fall through to the denial path below.
        if (null != permissions && permissions.length > 0) {
            if (requestCode == 64) {
                PermissionTracker.onResult();
                if (grantResults != null && grantResults.length != 0) {
                    boolean isAllGranted = true;

                    // 判断是否所有的权限都已经授予了
                    for (int grant : grantResults) {
                        if (grant != PackageManager.PERMISSION_GRANTED) {
                            isAllGranted = false;
                            break;
                        }
                    }

                    if (isAllGranted && null != permissionChecker && PermissionChecker.isGranted(this, permissions[0])) {
                        finish();
                        return;
                    }
                }
            }
        }
        // Reached for any other request code, empty results or any denied permission.
        ToastHelper.getInstance().show(Toast.LENGTH_SHORT, getResources().getString(R.string.voice_permission_tip));
        PrefUtils.putBoolean(App.getInstance(), "permission_voice_denied", true);
        finish();
    }

    @Override
    public final void onStop() {
        super.onStop();
        finish();
    }
}
