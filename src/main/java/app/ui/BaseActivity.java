/*
 * Base for the app's FragmentActivity screens. onCreate sets the theme, may redirect to the
 * agreement guide, inflates a shell layout with an action bar and a frame that takes over
 * android.R.id.content, and tints the system bars for day or night. The setContentView overrides
 * then put each subclass layout inside that frame. A stopped flag, set by onSaveInstanceState and
 * onStop and cleared by onStart and onResume, guards onBackPressed. Attached fragments are
 * recorded so that the first focus gain can run onFirstWindowFocus and posted
 * ChildFragmentsNotifier tasks. onResume and onPause keep StatisticHelper's shared active count.
 */
package app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.inputmethod.latin.utils.ImeInfoUtils;
import com.config.AppFlavorConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.settings.EmojiSuggestionSwitchActivity;
import com.brirevel.kb.settings.PrivacyActivity;
import com.brirevel.kb.settings.guide.AgreeGuideActivity;
import com.brirevel.kb.settings.guide.GuideActivateActivity;
import com.brirevel.kb.skins.SkinIndexActivity;
import com.brirevel.kb.skins.customskin.CustomSkinThemeCallback;
import com.brirevel.kb.util.CandidateViewUtils;
import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.util.NightModeUtils;
import com.brirevel.kb.widget.ActionbarView;
import com.brirevel.kb.widget.ScaleTextView;

import java.util.ArrayList;
import java.util.Iterator;

import ads.crash.AdReportUtil;
import app.App;
import app.AppConfigHolder;
import app.actionbar.ActionBarController;
import androidx.core.content.ContextCompat;
import app.config.ConfigProvider;
import app.prefs.process.PrefUtils;
import app.receiver.ReceiverCompat;
import report.ErrorReporter;
import app.util.TaskExecutor;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Found in onCreate under R.id.action_bar. It is always inflated, and hasActionBar only
     * decides whether it is shown.
     */
    public ActionbarView actionBar;
    /**
     * Created in onCreate around actionBar; onTitleChanged and the back icon setup write through
     * its actionbarView.
     */
    public ActionBarController actionBarHelper;
    public final PageLifecycleHelper lifecycleHelper = new PageLifecycleHelper(this);
    /**
     * The R.id.main_frame view, which is given android.R.id.content in onCreate. Every
     * setContentView overload except setContentViewDirect replaces its children.
     */
    public FrameLayout contentFrame;
    /**
     * Every fragment attached to this activity, in attach order. It is created on first attach and
     * stays null if none ever attaches.
     */
    public ArrayList childFragments;
    /**
     * False once onCreate has run, and true after onDestroy.
     */
    public boolean destroyed;
    /**
     * Unregistered and cleared in onDestroy when non-null.
     */
    public ConnectivityReceiver connectivityReceiver;
    /**
     * Only checked for null. A non-null value lets ConnectivityReceiver start its task.
     */
    public ConnectivityCallback connectivityCallback;
    /**
     * Created in onCreate before super.onCreate. onResume posts onDelayedResume through it.
     */
    public Handler handler;
    /**
     * Read at delivery time by HomeKeyReceiver; while null, home-key broadcasts are ignored.
     */
    public HomeKeyListener homeKeyListener;
    public HomeKeyReceiver homeKeyReceiver;
    /**
     * True from onCreate until the first time the window gains focus.
     */
    public boolean needsFocusInit;
    /**
     * True from onSaveInstanceState or onStop until the next onStart or onResume. While it is
     * true, onBackPressed does nothing.
     */
    public boolean stopped;
    public ScaleTextView titleView;
    /**
     * Only the action bar icon forwards to onNavigationBack(). Other views given this listener do
     * nothing.
     */
    public final View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.action_bar_icon) {
                BaseActivity.this.onNavigationBack();
            }
        }
    };

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which registerHomeReceiver subscribes to.
     */
    public final class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only a "reason" extra equal to "homekey" reaches the listener. Other reasons or
                // a missing extra are dropped.
                if ("homekey".equals(intent.getStringExtra("reason")) && homeKeyListener != null) {
                    homeKeyListener.onHomeKey();
                }
            }
        }
    }

    /**
     * Implemented by callers that want to react to the home key; assign it to homeKeyListener.
     */
    public interface HomeKeyListener {
        void onHomeKey();
    }

    /**
     * Has no methods. A non-null instance in connectivityCallback simply enables
     * ConnectivityReceiver.
     */
    public interface ConnectivityCallback {
    }

    public final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TextUtils.equals tolerates a null action, which then just fails the match.
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (connectivityCallback != null) {
                    // The callback object itself is never called. Each matching broadcast submits
                    // a new CustomSkinThemeCallback to TaskExecutor.
                    TaskExecutor.executeTask(new CustomSkinThemeCallback(), false);
                }
            }
        }
    }

    /**
     * Redirects to AgreeGuideActivity when shouldShowAgreeGuide and the flavor flag both hold. The
     * guide, activation, skin index and privacy screens are excluded, so the guide never redirects
     * to itself.
     */
    public static void startAgreeGuideIfNeeded(Activity activity) {
        if (!(activity instanceof AgreeGuideActivity) && !(activity instanceof GuideActivateActivity)
                && !(activity instanceof SkinIndexActivity) && !(activity instanceof PrivacyActivity)
                && shouldShowAgreeGuide() && AppFlavorConfig.IS_OPEN_AGREE_GUID) {
            Intent intent = new Intent(activity, AgreeGuideActivity.class);
            // CLEAR_TOP plus finish() replaces the calling screen with the guide. When called from
            // onCreate, the rest of onCreate still runs after finish().
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Returns true only when startupState.enabled is set, the privacy-agreed preference is false
     * or missing, and the IME is not enabled. For example, an agreed user or an enabled IME gives
     * false.
     */
    public static boolean shouldShowAgreeGuide() {
        if (App.getInstance().startupState.enabled
                && !PrefUtils.getBoolean(App.getInstance(), "key_use_had_agree_privacy", false)) {
            if (!ImeInfoUtils.isImeEnabled(App.getInstance())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caps the font scale at 1.54 by editing the returned Resources' configuration. A system scale
     * of 2.0 becomes 1.54, while 1.3 is left alone. Once capped, later calls find 1.54 and skip
     * the update.
     */
    @Override
    public Resources getResources() {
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

    /**
     * Hook posted from onResume through handler, so it runs after the current onResume call has
     * returned.
     */
    public void onDelayedResume() {
    }

    /**
     * The action bar's back icon and title go back; subclasses with their own back stack override.
     */
    public void onNavigationBack() {
        onBackPressed();
    }

    /**
     * Read once in onCreate for the action bar icon; override to use another drawable.
     */
    public int getBackIconResId() {
        return R.drawable.actionbar_back_icon_rtl;
    }

    /**
     * False only for EmojiSuggestionSwitchActivity. The bar is still inflated and wired but set to
     * GONE.
     */
    public boolean hasActionBar() {
        boolean isEmojiSwitch = (this instanceof EmojiSuggestionSwitchActivity);
        if (isEmojiSwitch) {
            return false;
        }
        return true;
    }

    /**
     * Hook run once, from a task posted through CandidateViewUtils after the window first gains
     * focus.
     */
    public void onFirstWindowFocus() {
    }

    /**
     * Not called by this class; subclasses call it. onDestroy unregisters whatever receiver the
     * field holds, so call it at most once per instance. API 33 and above registers through
     * ReceiverCompat instead of registerReceiver directly.
     */
    public final void registerHomeReceiver() {
        try {
            homeKeyReceiver = new HomeKeyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverCompat.register(this, homeKeyReceiver, filter);
            } else {
                registerReceiver(homeKeyReceiver, filter);
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/components/BaseActivity", "registerHomeReceiver", e);
            DebugConfig.handleException(e);
        }
    }

    /**
     * Sets the title's own layout params again, which makes the view request a new layout. The
     * cast needs the title's parent to be a LinearLayout.
     */
    public final void reapplyTitleLayout() {
        if (this.titleView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleView.setLayoutParams(lp);
        }
    }

    @Override
    public final void onAttachFragment(Fragment newFragment) {
        super.onAttachFragment(newFragment);
        if (this.childFragments == null) {
            this.childFragments = new ArrayList();
        }
        this.childFragments.add(newFragment);
    }

    @Override
    public void onBackPressed() {
        // After state is saved, a fragment back-stack pop in super.onBackPressed can throw
        // IllegalStateException, so back presses are skipped while stopped. Any other exception is
        // reported and handled.
        if (!stopped) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/components/BaseActivity", "onBackPressed", e);
                DebugConfig.handleException(e);
            }
        }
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
    public void onCreate(Bundle savedInstanceState) {
        // Set before anything else so the first focus gain after creation runs the one-time focus
        // work.
        needsFocusInit = true;
        // The window feature and theme must be set before super.onCreate and before any content
        // exists, or they have no effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.MyBoxTheme);
        // May finish this activity, but the steps below still run, so the shell layout is built
        // anyway.
        startAgreeGuideIfNeeded(this);
        handler = new Handler();
        super.onCreate(savedInstanceState);
        App application = App.getInstance();
        // Each creation resets the default to follow the system and overwrites the mode stored by
        // onConfigurationChanged.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        PrefUtils.putInt(application, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, "night_mode_state_sp");
        stopped = false;
        // Must come before the findViewById calls below, which expect action_bar and main_frame
        // from the shell layout.
        inflateBaseLayout();
        boolean showActionBar = hasActionBar();
        actionBar = findViewById(R.id.action_bar);
        actionBar.setVisibility(showActionBar ? View.VISIBLE : View.GONE);
        actionBarHelper = new ActionBarController(actionBar);
        actionBar.setIconClickListener(iconClickListener);
        // Goes through the font-capped getResources above.
        Drawable backDrawable = getResources().getDrawable(getBackIconResId());
        actionBarHelper.actionbarView.setIcon(backDrawable);
        TextView skinTabTitle = findViewById(R.id.skin_tab_title);
        titleView = this.findViewById(R.id.action_bar_title);
        if (titleView != null) {
            titleView.setOnClickListener(new ActionBarClickListener(this));
        }
        // Moves the android.R.id.content id from the platform's view to main_frame. Fragments and
        // lookups that target that id then land in the frame below the action bar. The old view is
        // set to 0 first so only one view carries the id.
        View androidContent = findViewById(android.R.id.content);
        androidContent.setId(0);
        RelativeLayout rootLayout = findViewById(R.id.root_layout);
        contentFrame = findViewById(R.id.main_frame);
        contentFrame.setId(android.R.id.content);
        View backIcon = findViewById(R.id.action_bar_icon);
        if (backIcon != null) {
            backIcon.setContentDescription(getResources().getString(R.string.accessibility_back_base));
        }
        destroyed = false;
        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Window window = this.getWindow();
                if (window != null) {
                    boolean isNightMode = NightModeUtils.isNightMode(this);
                    // Night gives a black navigation bar with both light-bar flags cleared, so
                    // icons draw light. Day gives white with both flags set, so icons draw dark.
                    // Other visibility bits are kept.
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
                // Failures here are reported, and printed only in debug builds; creation continues
                // without the bar styling.
                ErrorReporter.report("com/brirevel/kb/components/BaseActivity", "onCreate", e);
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered and cleared only if it was set, so activities that never
        // registered one skip this.
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        App instance = App.instance;
        destroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Decrements the count shared by all these activities; reaching 0 sends message 2 to
        // StatisticHelper.handler. The platform pauses the old screen before resuming the new one,
        // so switching between two of these screens also drops the count to 0 briefly.
        if (StatisticHelper.activeCount.decrementAndGet() == 0) {
            StatisticHelper.handler.sendMessage(StatisticHelper.handler.obtainMessage(2));
        }
    }

    @Override
    public void onResume() {
        // An exception from super.onResume is reported and swallowed so the steps below still run.
        try {
            super.onResume();
        } catch (Throwable t) {
            ErrorReporter.report("com/brirevel/kb/components/BaseActivity", "onResume", t);
            t.printStackTrace();
        }
        // Pairs with the decrement in onPause.
        StatisticHelper.activeCount.incrementAndGet();
        String activityName = this.getClass().getName();
        if (AppConfigHolder.isInitialized) {
            // The crash-report switch is read from preferences once, defaulting to true, and
            // cached in AdReportUtil for later resumes.
            if (AdReportUtil.crashReportSwitch == null) {
                AdReportUtil.crashReportSwitch =
                        PrefUtils.getBoolean(AppConfigHolder.getApplication(), "key_crash_report_switch", true);
            }
            if (AdReportUtil.crashReportSwitch) {
                ConfigProvider.init(App.getInstance());
                // Tags Crashlytics with the resumed activity's class name, so a crash report
                // carries the screen that was last resumed.
                FirebaseCrashlytics.getInstance().setCustomKey("Activity", activityName);
            }
        }
        stopped = false;
        handler.post(new Runnable() {
            @Override
            public final void run() {
                onDelayedResume();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before super so that back presses during or after state saving are ignored.
        stopped = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Mirrors every setTitle call into the custom action bar.
        actionBarHelper.actionbarView.setTitle(title);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first gain counts; focus losses before it leave needsFocusInit set.
        if (needsFocusInit && hasFocus) {
            needsFocusInit = false;
            // Posted through CandidateViewUtils. The hook runs first, then one
            // ChildFragmentsNotifier is posted for each BaseFragment attached directly to this
            // activity.
            CandidateViewUtils.post(
                    new Runnable() {
                        @Override
                        public final void run() {
                            BaseActivity activity = BaseActivity.this;
                            activity.onFirstWindowFocus();
                            if (activity.childFragments != null) {
                                Iterator it = activity.childFragments.iterator();
                                while (it.hasNext()) {
                                    Fragment fragment = (Fragment) it.next();
                                    if (fragment != null && fragment instanceof BaseFragment) {
                                        CandidateViewUtils.post(
                                                new ChildFragmentsNotifier((BaseFragment) fragment));
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Uses super.setContentView because this class's overrides put views into contentFrame, which
     * does not exist yet. An override must still supply action_bar and main_frame.
     */
    public void inflateBaseLayout() {
        super.setContentView(R.layout.layout_base_activity);
    }

    /**
     * Replaces the whole window content and bypasses contentFrame, which is then left detached.
     */
    public final void setContentViewDirect(int layoutResId) {
        super.setContentView(layoutResId);
    }

    @Override
    public final void setContentView(int layoutResId) {
        View contentView = View.inflate(this, layoutResId, null);
        contentFrame.removeAllViews();
        contentFrame.addView(contentView);
    }

    @Override
    public void setContentView(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        contentFrame.removeAllViews();
        contentFrame.addView(view, params);
    }
}
