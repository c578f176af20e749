/*
 * Lets the user clear storage: the cache row toggles a checkbox, cancel closes the screen, and
 * clear acts only while the box is checked. In most cases clear deletes the cache folders and some
 * named file folders, then finishes. When the area is European and "key_system_clear" is on, or
 * when AppFlavorConfig.SYSTEM_CLEAR_DATA is set, it instead deletes an external files folder and
 * clears all app user data on a background task.
 */
package com.brirevel.kb.settings;

import android.app.ActivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import bolts.Task;

import com.config.AppFlavorConfig;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.util.SystemProperties;

import app.App;
import app.prefs.process.PrefUtils;
import app.ui.BaseActivity;
import app.util.CountryDetector;
import app.util.FileUtils;
import keys.PrefKeys;
import monitor.ClickTracker;
import report.ErrorReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public class ManageSpaceActivity extends BaseActivity implements View.OnClickListener {
    public CheckBox cacheCheckBox;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managespace);
        findViewById(R.id.cache).setOnClickListener(this);
        // Assumes the checkbox is the second child of the cache row; reordering that layout breaks
        // this cast.
        cacheCheckBox = (CheckBox) ((ViewGroup) findViewById(R.id.cache)).getChildAt(1);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.track(v);
        int id = v.getId();
        if (id == R.id.cache) {
            // A tap anywhere on the row flips the box.
            cacheCheckBox.setChecked(!cacheCheckBox.isChecked());
        } else if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_clear) {
            // With the box unchecked, clear does nothing and the screen stays open.
            if (cacheCheckBox.isChecked()) {
                // Treated as on when the preference is unset.
                boolean systemClear = PrefUtils.getBoolean(App.getInstance(), "key_system_clear", true);
                boolean securityArea = false;
                App app = App.getInstance();
                // The area counts as European if the system area matches a CountryDetector.EUROPE
                // entry; otherwise the stored "key_current_area" is checked next.
                for (String securitAreaItem : CountryDetector.EUROPE) {
                    if (TextUtils.equals(securitAreaItem, SystemProperties.getSystemArea())) {
                        securityArea = true;
                        break;
                    }
                }
                // A null App skips the stored-area check, leaving securityArea false.
                if (!securityArea && app != null) {
                    String currentArea = PrefUtils.getString(app, PrefKeys.PREF_FILE, "key_current_area", "");
                    for (String securitAreaItem : CountryDetector.EUROPE) {
                        if (TextUtils.equals(securitAreaItem, currentArea)) {
                            securityArea = true;
                            break;
                        }
                    }
                }
                // Without the system clear, only the app's cache folders are removed
                if (!(securityArea && systemClear) && !AppFlavorConfig.SYSTEM_CLEAR_DATA) {
                    // Deletes the external and internal cache directories, then the five named
                    // folders resolved by getFileDir, logs 101403 and closes.
                    ArrayList<String> dirs = new ArrayList<String>();
                    ExternalStrageUtil.deleteFileOrDir(ExternalStrageUtil.getCacheDir(this));
                    ExternalStrageUtil.deleteFileOrDir(getCacheDir());
                    dirs.add("gif");
                    dirs.add("gif_send");
                    dirs.add("tmp");
                    dirs.add("fresco_main");
                    dirs.add("okhttp_cache");
                    Iterator<String> it = dirs.iterator();
                    while (it.hasNext()) {
                        ExternalStrageUtil.deleteFileOrDir(ExternalStrageUtil.getFileDir(this, it.next()));
                    }
                    EventLogger.logEvent(101403, null);
                    finish();
                    return;
                }
                try {
                    EventLogger.logEvent(101401, null);
                    // The catch only sees failures in scheduling the task; an exception thrown
                    // inside call() happens later on another thread and never reaches it.
                    Task.callInBackground(new Callable<Object>() {
                        @Override
                        public Object call() {
                            String absolutePath = new File(ExternalStrageUtil.getExternalStorageRoot() + "/Android/data/preff.keyboard/files/").getAbsolutePath();
                            FileUtils.deleteFile(absolutePath);
                            ((ActivityManager) ManageSpaceActivity.this.getSystemService("activity")).clearApplicationUserData();
                            ManageSpaceActivity.this.finish();
                            return null;
                        }
                    });
                } catch (Exception e) {
                    // On a scheduling failure, reports the error, logs 101402 and closes the
                    // screen.
                    ErrorReporter.report("com/brirevel/kb/settings/ManageSpaceActivity", "onClick", e);
                    EventLogger.logEvent(101402, null);
                    finish();
                }
                return;
            }
        }
    }
}
