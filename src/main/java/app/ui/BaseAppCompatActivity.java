/*
 * Base for AppCompat screens. It shares BaseActivity's font-scale cap, night-mode handling and
 * system-bar tinting, but has no action bar shell, stopped guard or statistics tracking. It marks
 * destroyed when onDestroy runs.
 */
package app.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.util.NightModeUtils;

import app.App;
import androidx.core.content.ContextCompat;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;

public abstract class BaseAppCompatActivity extends AppCompatActivity {
    public boolean destroyed;

    @Override
    public final Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && configuration.fontScale > 1.54f) {
                configuration.fontScale = 1.54f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        switch (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                App application = App.getInstance();
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                PrefUtils.putInt(application, AppCompatDelegate.MODE_NIGHT_NO, "night_mode_state_sp");
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                App application2 = App.getInstance();
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                PrefUtils.putInt(application2, AppCompatDelegate.MODE_NIGHT_YES, "night_mode_state_sp");
                break;
        }
        recreate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App application = App.getInstance();
        // Runs after super.onCreate on each creation and resets the stored mode to follow the
        // system.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        PrefUtils.putInt(application, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, "night_mode_state_sp");
        destroyed = false;
        // The light navigation-bar flag needs API 26. Night gives a black bar with light icons,
        // and day gives a white bar with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Window window = this.getWindow();
                if (window != null) {
                    boolean isNightMode = NightModeUtils.isNightMode(this);
                    window.setNavigationBarColor(ContextCompat.getColor(this,
                            isNightMode ? android.R.color.black : android.R.color.white));
                    int oldSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
                    if (isNightMode) {
                        oldSystemUiVisibility = oldSystemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    } else {
                        oldSystemUiVisibility = oldSystemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                    if (isNightMode) {
                        oldSystemUiVisibility = oldSystemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        oldSystemUiVisibility = oldSystemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    window.getDecorView().setSystemUiVisibility(oldSystemUiVisibility);
                }
            } catch (Exception e) {
                // A styling failure is reported, and printed only in debug builds; creation still
                // completes.
                ErrorReporter.report("com/brirevel/kb/components/BaseAppCompatActivity", "onCreate", e);
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so it is still false while the superclass's teardown runs.
        destroyed = true;
    }
}
