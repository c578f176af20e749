/*
 * Hosts a permission guide dialog fragment in a transparent window that keeps the screen on,
 * passing it the permissionGroup extra. The fragment's close listener finishes the activity, and
 * showing the dialog reports the first group.
 */
package com.brirevel.kb.permission;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui.BaseActivity;

import com.brirevel.kb.common.statistic.StatisticHelper;

import permissionui.PermissionGuideFragment;

public class PermissionGuideActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Plain assignment replaces every existing window flag with FLAG_KEEP_SCREEN_ON alone.
        lp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Alpha 0 makes the activity's own window fully transparent.
        lp.alpha = 0.f;
        window.setAttributes(lp);

        String[] permissionGroups = null;
        if (getIntent() != null) {
            permissionGroups = getIntent().getStringArrayExtra("permissionGroup");
        }
        PermissionGuideFragment fragment = new PermissionGuideFragment();
        fragment.permissionGroups = permissionGroups;
        fragment.closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        // The dialog is shown only while the activity is not finishing, and the statistic is sent
        // only when at least one group was passed.
        if (!isFinishing()) {
            fragment.show(getSupportFragmentManager(), "PermissionGuideDialog");
            if (permissionGroups != null && permissionGroups.length > 0) {
                StatisticHelper.report(200541, permissionGroups[0]);
            }
        }
    }
}
