/*
 * A screen with tabbed pages of themes and stickers, plus emoji when the EMOJIRANKINGORLIKE_SHOW
 * flag is on, under a header that shows the logged-in account's avatar and name. onCreate binds
 * the views, registers a broadcast receiver and an AccountManager listener, builds the tabs
 * through setupTabs, and then acts on the intent extras. onNewIntent repeats the page selection
 * and the extras handling for a reused instance, and each login or logout rebuilds both the header
 * and the tabs. Intent extras can open the ranking dialog activity, a ranking notification
 * fragment, or a login gate in front of the skin preview overlay. Results from those screens come
 * back through onActivityResult.
 */
package com.brirevel.kb.self;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.config.AppFlavorConfig;
import com.google.android.material.tabs.TabLayout;
import com.brirevel.kb.R;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.common.statistic.JumpActionStatistic;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;
import com.brirevel.kb.ranking.view.container.DicDialogActivity;
import com.brirevel.kb.widget.ViewPagerFixed;
import com.bumptech.glide.Glide;

import app.AppContext;
import app.keyboard.core.account.AccountManager;
import app.keyboard.core.account.LoginProvider;
import account.dialog.LoginDialog;
import app.ui.BaseActivity;
import keys.PrefKeys;
import app.keyboard.core.mybox.BackClickListener;
import app.keyboard.core.mybox.EmojiFragmentFactory;
import app.keyboard.core.mybox.InitCallable;
import app.keyboard.core.mybox.InitContinuation;
import app.keyboard.core.mybox.LogoutClickListener;
import app.keyboard.core.mybox.SelectPageRunnable;
import app.keyboard.core.mybox.StickerFragment;
import app.keyboard.core.mybox.ThemeFragment;
import base.keyboard.common.prefs.PrefHelper;
import ranking.RankingSubDialog;
import app.keyboard.core.ranking.view.dialog.RankingNotificationFragment;
import app.keyboard.core.skin.ImeSwitchHelper;
import app.keyboard.core.skin.SkinPreviewFragment;
import app.keyboard.core.skin.model.SkinInfo;
import app.keyboard.core.skin.model.SkinItem;
import app.keyboard.core.skin.util.LoginPromptDialog;
import app.keyboard.core.skin.util.RegionUtils;
import com.brirevel.kb.common.statistic.EventLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SelfActivity extends BaseActivity {
    /**
     * Starts this activity from the application context, which needs FLAG_ACTIVITY_NEW_TASK. The
     * start_ranking extra makes handleIntentExtras launch the ranking dialog activity, and
     * finish_when_cancel makes a cancelled result close this screen.
     */
    public static void showRankingPage(boolean finishWhenCancel) {
        Intent intent = new Intent();
        intent.setClass(AppContext.get(), SelfActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("select_page", 2);
        intent.putExtra("start_ranking", true);
        if (finishWhenCancel) {
            intent.putExtra("finish_when_cancel", true);
        }
        AppContext.get().startActivity(intent);
    }

    /**
     * Reads the stored last-show stamp. 0, the default when nothing is stored, gives false. -1,
     * which is written right after the dialog is shown, gives true. Any other timestamp gives true
     * only after more than 86400000 ms (one day) has passed; for example, a stamp 25 hours old
     * returns true and one 23 hours old returns false.
     */
    public static boolean shouldShowLoginDialog() {
        Context context = AppContext.get();
        String timeString = PrefHelper.getString(
                context, PrefKeys.PREF_NAME, "key_login_dialog_last_show_time",
                "0");
        long now = System.currentTimeMillis();
        long last = Long.valueOf(timeString);
        if (last == 0) {
            return false;
        } else if (last == -1) {
            return true;
        } else {
            long interval = now - last;
            if (interval > 86400000L) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动SelfActivity，并传入extras
     */
    public static void startWithExtras(Activity activity, Bundle extras) {
        // Unlike showRankingPage, this starts from the caller's activity, so no new-task flag is
        // needed.
        Intent intent = new Intent(AppContext.get(), SelfActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Pages in tab order, replaced by a new list on each setupTabs call. Index 0 always holds the
     * ThemeFragment, which the receiver and showSkinPreviewFragment cast it to.
     */
    public List<Fragment> fragments;
    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;
    public TextView nameView;
    public ImageView avatarView;
    public LinearLayout loginLayout;
    public View actionBarView;

    /**
     * Handler on the thread that constructs the activity; it is used to defer showing the ranking
     * sub-dialog.
     */
    public Handler handler = new Handler();
    public String[] tabTitles;
    public ThemeFragment themeFragment;
    public LoginProvider.Callback accountListener;
    /**
     * Set from the intent in handleIntentExtras. When true, a cancelled result for request 34323
     * or 100 finishes the activity.
     */
    public boolean finishWhenCancel;
    /**
     * These listeners are kept so that setupTabs can remove the previous ones before adding new
     * ones, because it runs again on every login and logout.
     */
    private ViewPager.OnPageChangeListener tabPageListener;
    private ViewPager.OnPageChangeListener pageLogListener;
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;

    /**
     * On the hide-share broadcast, removes the skin preview overlay if it is present and refreshes
     * the theme page. The receiver is registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver hideShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("preff.action.hide.share")) {
                SkinPreviewFragment fragment = (SkinPreviewFragment) getSupportFragmentManager().findFragmentByTag("SkinKeyboardPreviewFragment");
                if (fragment != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }
                // Index 0 is the ThemeFragment created in setupTabs.
                ThemeFragment themePage = (ThemeFragment) fragments.get(0);
                if (themePage != null) {
                    themePage.refresh();
                }
            }
        }
    };

    /**
     * Adds the preview as an overlay on android.R.id.content under a fixed tag, reusing any
     * instance already found by that tag. Nothing happens in a blocked region or when the preview
     * is already added, so repeated calls do not stack overlays. The parameter named fragment is
     * the skin to preview.
     */
    public void showSkinPreviewFragment(SkinInfo fragment, boolean hideOthers, boolean showDownload, boolean showShare) {
        if (RegionUtils.isInBlockedRegion(this)) {
            return;
        }
        SkinPreviewFragment df = (SkinPreviewFragment) getSupportFragmentManager().findFragmentByTag("SkinKeyboardPreviewFragment");
        if (df == null) {
            df = new SkinPreviewFragment();
        }
        if (!df.isAdded()) {
            ThemeFragment themePage = (ThemeFragment) fragments.get(0);
            if (themePage != null && themePage.getView() != null) {
                // Hides the theme page behind the overlay; the hide-share receiver later refreshes
                // that page.
                themePage.getView().setVisibility(View.INVISIBLE);
            }
            // The settings are written only before the add, so a preview that is already added
            // keeps its earlier item and flags.
            df.requestItem = fragment;
            df.hideOthers = hideOthers;
            df.showShare = showShare;
            df.showDownload = showDownload;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, df, "SkinKeyboardPreviewFragment");
            ft.commit();
        }
    }

    /**
     * Null info means logged out: it shows the default avatar and the tap-to-login text, and hides
     * the logout button. Otherwise it loads the account picture for facebook or google accounts,
     * falling back to that provider's error icon when the URL is empty or loading fails. Other
     * account types keep the current avatar but still get the name and the logout button.
     */
    public void updateUserInfo(AccountInfo info) {
        if (info != null) {
            if ("facebook".equals(info.type)) {
                if (!TextUtils.isEmpty(info.picUrl)) {
                    Glide.with(this).load(info.picUrl).transform(new GlideImageView.RoundedCornersTransform(this, 1000)).error(R.drawable.fb_error_icon).into(avatarView);
                } else {
                    Glide.with(this).load(R.drawable.fb_error_icon).transform(new GlideImageView.RoundedCornersTransform(this, 1000)).error(R.drawable.fb_error_icon).into(avatarView);
                }
            } else if ("google".equals(info.type)) {
                if (!TextUtils.isEmpty(info.picUrl)) {
                    Glide.with(this).load(info.picUrl).transform(new GlideImageView.RoundedCornersTransform(this, 1000)).error(R.drawable.google_error_icon).into(avatarView);
                } else {
                    Glide.with(this).load(R.drawable.google_error_icon).transform(new GlideImageView.RoundedCornersTransform(this, 1000)).error(R.drawable.google_error_icon).into(avatarView);
                }
            }
            nameView.setText(info.name);
            actionBarView.findViewById(R.id.logout_btn).setVisibility(View.VISIBLE);
        } else {
            Glide.with(this).load(R.drawable.icon_avatar).transform(new GlideImageView.RoundedCornersTransform(this, 1000)).into(avatarView);
            nameView.setText(getString(R.string.tap_to_login));
            actionBarView.findViewById(R.id.logout_btn).setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the titles, pages, adapter, tabs and listeners from scratch. It runs from onCreate
     * and again on each login and logout, which is why every listener is removed before its
     * replacement is added.
     */
    public final void setupTabs() {
        boolean showUgc = AccountManager.getInstance().isUploadEnabled();
        // Theme and sticker titles are always present, and emoji is added when the flag is on. The
        // upload title is added only when the flag is on and upload is enabled; with the flag off,
        // both branches give the same two titles.
        if (AppFlavorConfig.EMOJIRANKINGORLIKE_SHOW) {
            if (showUgc) {
                tabTitles = new String[]{getString(R.string.theme_title), getString(R.string.sticker_title),
                        getString(R.string.emoji_title), getString(R.string.upload_title)};
            } else {
                tabTitles = new String[]{getString(R.string.theme_title), getString(R.string.sticker_title),
                        getString(R.string.emoji_title)};
            }
        } else {
            if (showUgc) {
                tabTitles = new String[]{getString(R.string.theme_title), getString(R.string.sticker_title)};
            } else {
                tabTitles = new String[]{getString(R.string.theme_title), getString(R.string.sticker_title)};
            }
        }
        fragments = new ArrayList<>();

        // A new ThemeFragment is created on each rebuild and also kept in themeFragment.
        themeFragment = new ThemeFragment();
        fragments.add(themeFragment);
        fragments.add(new StickerFragment());
        if (AppFlavorConfig.EMOJIRANKINGORLIKE_SHOW) {
            fragments.add(EmojiFragmentFactory.create());
        }
        viewPager = this.findViewById(R.id.view_pager);
        // Sets how many pages on each side of the current one stay alive: 4 when upload is
        // enabled, otherwise 3.
        viewPager.setOffscreenPageLimit(showUgc ? 4 : 3);
        // fragments is replaced before setAdapter. As a result, the previous adapter's
        // destroyItem, which setAdapter calls for the old pages, finds them missing from the new
        // list and removes them from the fragment manager.
        SkinPagerAdapter adapter = new SkinPagerAdapter(this.getSupportFragmentManager(), (ArrayList<Fragment>) fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // Because getItemPosition returns POSITION_NONE, this marks every page as changed so the
        // pager re-instantiates them from the new list.
        adapter.notifyDataSetChanged();
        tabLayout.removeAllTabs();
        // Tabs are added by hand with a custom title view, and the two listeners below link them
        // to the pager.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = getLayoutInflater().inflate(
                    R.layout.mybox_tab_item, null);
            tab.setCustomView(view);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(tabTitles[i].toUpperCase());
            // getTabCount() is 0 only while the first tab is added, so only that tab starts out
            // selected.
            tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
        }
        if (tabPageListener != null) {
            viewPager.removeOnPageChangeListener(tabPageListener);
        }
        // Pager swipes move the tab selection; the tab-selected listener below handles the other
        // direction.
        tabPageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabPageListener);
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        // Switches the pager to the tapped tab and colors the titles: opaque black for the
        // selected tab and #8A000000, black at about 54% alpha, for the tab being left.
        tabSelectedListener =
                new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                        View customView = tab.getCustomView();
                        if (customView != null) {
                            TextView textView = customView.findViewById(R.id.textView);
                            if (textView != null) {
                                textView.setTextColor(Color.parseColor("#ff000000"));
                            }
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        View customView = tab.getCustomView();
                        if (customView != null) {
                            TextView textView = customView.findViewById(R.id.textView);
                            if (textView != null) {
                                textView.setTextColor(Color.parseColor("#8A000000"));
                            }
                        }
                    }
                };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        if (pageLogListener != null) {
            viewPager.removeOnPageChangeListener(pageLogListener);
        }
        // Logs a fixed event id for pages 0 to 2 and sets how the window reacts to the keyboard.
        // Pages 0 and 1 resize; pages 2 and 3 do not adjust. For example, selecting page 2 logs
        // 100303 and switches to SOFT_INPUT_ADJUST_NOTHING.
        pageLogListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        EventLogger.logEvent(100108, null);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                                SOFT_INPUT_ADJUST_RESIZE);
                        break;
                    case 1:
                        EventLogger.logEvent(100252, null);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                                SOFT_INPUT_ADJUST_RESIZE);
                        break;
                    case 2:
                        EventLogger.logEvent(100303, null);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                                SOFT_INPUT_ADJUST_NOTHING);
                        break;
                    case 3:
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                                SOFT_INPUT_ADJUST_NOTHING);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageLogListener);
    }


    /**
     * Results without data are ignored entirely, including cancels, so finishWhenCancel has no
     * effect for them. Every other result first goes to the current login provider. Then request
     * 34323 either finishes on cancel or passes the returned intent to handleLoginDialogIntent on
     * OK, and request 100 comes from the ranking dialog activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // login
        LoginProvider loginProvider = AccountManager.getInstance().loginProvider;
        if (loginProvider != null) {
            loginProvider.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 34323) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (finishWhenCancel) {
                    finish();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                handleLoginDialogIntent(data);
            }
        }
        // rank
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // candidate and stroke come from the ranking dialog activity's result extras
                    // and are passed unchanged to the sub-dialog.
                    final String candidate = bundle.getString("candidate");
                    final String stroke = bundle.getString("stroke");
                    // Posted to the handler so the dialog is shown on a later pass of the main
                    // loop rather than during result delivery.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RankingSubDialog.show(getSupportFragmentManager(), true, 0, candidate, stroke);
                        }
                    });
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (finishWhenCancel) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Tells the fragment manager its state is no longer saved before the back press is
        // dispatched, so fragment transactions triggered by back can commit.
        onStateNotSaved();
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any view work; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("preff.action.hide.share");
        registerReceiver(hideShareReceiver, filter);
        setContentView(R.layout.activity_self_layout);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = this.findViewById(R.id.view_pager);
        actionBarView = this.findViewById(R.id.in_actionbar);
        avatarView = findViewById(R.id.header);
        loginLayout = this.findViewById(R.id.ll);
        // With UGC login disabled, the login header stays hidden; with it enabled, the block below
        // hides it only for region RU.
        if (!AppFlavorConfig.IS_ENABLE_UGC_LOGIN) {
            loginLayout.setVisibility(View.GONE);
        }
        nameView = this.findViewById(R.id.name);
        // Tapping the name or the avatar opens the login dialog, but only when no account is
        // logged in.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getAccountInfo() == null) {
                    LoginDialog.showLoginDialog(getSupportFragmentManager(), false);
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getAccountInfo() == null) {
                    LoginDialog.showLoginDialog(getSupportFragmentManager(), false);
                }
            }
        });

        if (AppFlavorConfig.IS_ENABLE_UGC_LOGIN) {
            if (loginLayout != null) {
                if (TextUtils.equals(RegionUtils.getRegion(), "RU")) {
                    loginLayout.setVisibility(View.GONE);
                } else {
                    loginLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        ImageView backView = actionBarView.findViewById(R.id.action_bar_icon);
        backView.setImageDrawable(getResources().getDrawable(R.drawable.actionbar_back_self_drawable));
        // BackClickListener and LogoutClickListener receive this activity and act on it.
        backView.setOnClickListener(new BackClickListener(this));
        ImageView logoutView = actionBarView.findViewById(R.id.logout_btn);
        // The initial logout button state follows the current account; updateUserInfo changes it
        // on each later login and logout.
        if (AccountManager.getInstance().getAccountInfo() != null) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }

        logoutView.setOnClickListener(new LogoutClickListener(this));
        // InitCallable runs on a background thread, and InitContinuation then runs on the UI
        // thread with its task result.
        Task.callInBackground(new InitCallable(this)
        ).continueWith(
                new InitContinuation(this), Task.UI_THREAD_EXECUTOR);
        // setupTabs needs tabLayout, which is bound above. It runs before the page selection and
        // handleIntentExtras, because both of those move the pager to a page index.
        setupTabs();
        int selectPage = getIntent().getIntExtra("select_page", 0);
        // Posted to the pager's queue, so the requested page, 0 by default, is selected after
        // onCreate returns.
        viewPager.post(new SelectPageRunnable(this, selectPage));
        // Login and logout both refresh the header and rebuild the tabs, because setupTabs reads
        // upload availability from AccountManager again.
        accountListener = new LoginProvider.Callback() {
            @Override
            public void onLoginStart() {

            }

            @Override
            public void onLogin(AccountInfo info) {
                SelfActivity.this.updateUserInfo(info);
                SelfActivity.this.setupTabs();
            }

            @Override
            public void onLoginError(Exception e) {

            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onLogout() {
                SelfActivity.this.updateUserInfo(null);
                SelfActivity.this.setupTabs();
            }
        };
        // Removed again in onDestroy so that AccountManager stops calling into this activity.
        AccountManager.getInstance().listeners.add(accountListener);
        handleIntentExtras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(hideShareReceiver);
        if (accountListener != null) {
            AccountManager.getInstance().listeners.remove(accountListener);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so getIntent and handleIntentExtras read the new extras rather
        // than those the activity was started with.
        setIntent(intent);
        int selectPage = getIntent().getIntExtra("select_page", 0);
        viewPager.post(new SelectPageRunnable(this, selectPage));
        handleIntentExtras();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requests 0 and 105 are handled the same way. When the first permission is denied, a long
        // toast is shown. If the system would no longer show a rationale for storage, the
        // no_storage_permission_warning preference is also set.
        switch (requestCode) {
            case 105:
            case 0:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PrefHelper.putBoolean(AppContext.get(), "no_storage_permission_warning", true);
                    }
                    Toast.makeText(AppContext.get(),
                            AppContext.get().getText(R.string.permission_external_storage_denied), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the decor view, so the statistics run after the resumed window's pending work.
        // They close the timing for the jump into this screen and discard any start time stored
        // for the skin-index jump.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                JumpActionStatistic.InstanceHolder.INSTANCE.finishAction("custom_skin_jump_to_self_activity");
                JumpActionStatistic statistic = JumpActionStatistic.InstanceHolder.INSTANCE;
                if (!TextUtils.isEmpty("custom_skin_jump_to_skin_index_activity")) {
                    ConcurrentHashMap<String, Long> actionTimes = statistic.startTimes;
                    if (actionTimes != null) {
                        actionTimes.remove("custom_skin_jump_to_skin_index_activity");
                    }
                }
            }
        });
    }

    /** My box has its own bar (in_actionbar: back, title, logout), so the base screen's bar stays hidden. */
    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * Mirrors the title into the custom bar's title view.
     */
    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        ((TextView) actionBarView
                .findViewById(R.id.action_bar_title)).setText(title);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The input method switch helper is refreshed each time the window gains focus.
        if (hasFocus) {
            ImeSwitchHelper.getInstance().refresh();
        }
    }

    public final void handleIntentExtras() {
        // finishWhenCancel is read before any early return, so a ranking launch also honours it.
        finishWhenCancel = getIntent().getBooleanExtra("finish_when_cancel", false);
        boolean startRanking = getIntent().getBooleanExtra("start_ranking", false);
        // start_ranking takes precedence: it opens the ranking dialog activity for request 100 and
        // returns before the other extras are read. Otherwise, jump_to 0 and jump_from
        // CustomSkinActivity are each checked, and both can apply to the same intent.
        if (startRanking) {
            Intent dicDialog = new Intent(this, DicDialogActivity.class);
            dicDialog.putExtra("tag_name", "");
            dicDialog.putExtra("is_mybox", true);
            startActivityForResult(dicDialog, 100);
            return;
        }

        if (getIntent().getIntExtra("jump_to", -1) == 0) {
            FragmentManager m = getSupportFragmentManager();
            // rank and type default to -1 when absent; missing strings become empty, so the
            // fragment's string arguments are never null.
            int rank = getIntent().getIntExtra("rank", -1);
            int type = getIntent().getIntExtra("type", -1);
            String emoji = getIntent().getStringExtra("emoji");
            String strokeTxt = getIntent().getStringExtra("stroke_txt");
            RankingNotificationFragment rankingNotificationFragment = new RankingNotificationFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putInt("rank", rank);
            bundle.putString("emoji", emoji == null ? "" : emoji);
            bundle.putString("stroke_txt", strokeTxt == null ? "" : strokeTxt);

            rankingNotificationFragment.setArguments(bundle);

            FragmentTransaction transaction = m.beginTransaction();
            // Container id 0 adds the fragment without placing it in any view container.
            transaction.add(0, rankingNotificationFragment, "RankingNotificationDialog");
            transaction.commit();

            // Page 2 is the emoji page, which exists only when the EMOJIRANKINGORLIKE_SHOW flag
            // adds it.
            viewPager.setCurrentItem(2);
        }
        String fromSource = getIntent().getStringExtra("jump_from");
        if (TextUtils.equals(fromSource, "CustomSkinActivity")) {
            handleLoginDialogIntent(getIntent());
        }
    }

    /**
     * Moves to the theme page and, when extras exist, builds a SkinItem from the id extra. With no
     * account and UGC login enabled, a login dialog may come first, and its dismissal reopens the
     * preview; otherwise the preview opens after 100 ms. With an account present and UGC login
     * enabled, a login prompt dialog is shown instead. With UGC login disabled, the preview opens
     * after 100 ms.
     */
    public final void handleLoginDialogIntent(Intent intent) {
        viewPager.setCurrentItem(0); // switch to themes page
        Bundle extra = intent.getExtras();
        if (extra != null) {
            final SkinItem item = new SkinItem(extra.getString("id"));

            String showLoginDialogTimesString = PrefHelper.getString(AppContext.get(), PrefKeys
                            .PREF_NAME,
                    "key_login_dialog_times", "3");
            boolean shouldShow = shouldShowLoginDialog();
            // The stored count starts at 3 and is decremented before the check, so the dialog
            // appears at most three times. Stored "3", "2" and "1" give 2, 1 and 0, which all show
            // the dialog; stored "0" gives -1, which does not.
            int times = Integer.valueOf(showLoginDialogTimesString);
            times--;
            if (AccountManager.getInstance().getAccountInfo() == null && AppFlavorConfig.IS_ENABLE_UGC_LOGIN) {
                if (times >= 0 && shouldShow) {
                    LoginDialog login = LoginDialog.showLoginDialog(getSupportFragmentManager(), false);
                    if (login != null) {
                        // The listener is attached only if showLoginDialog returned a dialog, but
                        // the count and stamp are written either way.
                        login.listener = new DialogDismissListener(this, item);
                    }
                    PrefHelper.putString(AppContext.get(), PrefKeys.PREF_NAME,
                            "key_login_dialog_times", "" + times);
                    // The -1 stamp makes shouldShowLoginDialog return true from then on, so after
                    // the first one-day wait, later dialogs are limited only by the count.
                    PrefHelper.putString(AppContext.get(), PrefKeys.PREF_NAME,
                            "key_login_dialog_last_show_time", "-1");
                } else {
                    String lastShowTimeString = PrefHelper.getString(AppContext.get(),
                            PrefKeys.PREF_NAME, "key_login_dialog_last_show_time",
                            "0");
                    // A stored 0 means there is no stamp yet, so the first skipped attempt starts
                    // the one-day wait from now. Later skips leave the stamp unchanged.
                    long last = Long.valueOf(lastShowTimeString);
                    if (last == 0) {
                        PrefHelper.putString(AppContext.get(), PrefKeys.PREF_NAME,
                                "key_login_dialog_last_show_time", "" + System.currentTimeMillis());
                    }
                    // Uses the same 100 ms delay and the same preview flags as
                    // DelayedReopenRunnable.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SelfActivity.this.showSkinPreviewFragment(item, true, item.checkAvailable(
                                    SelfActivity.this.getApplicationContext()), true);
                        }
                    }, 100);
                }
            } else if (AppFlavorConfig.IS_ENABLE_UGC_LOGIN) {
                // Reached only with UGC login enabled and an account present. The prompt is
                // created for this skin id, and the preview is not opened from here.
                LoginPromptDialog dialog = LoginPromptDialog.showPrompt(getSupportFragmentManager(),
                        item.getId());
                dialog.skinItem = item;
                dialog.listener = new LoginPromptDialog.OnLoginListener() {
                };
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SelfActivity.this.showSkinPreviewFragment(item, true, item.checkAvailable(SelfActivity.this.getApplicationContext()), true);
                    }
                }, 100);
            }
        }
    }

    /**
     * Serves pages from the list setupTabs passes in, using the titles array for page titles.
     */
    public class SkinPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<Fragment> fragments = new ArrayList<>();
        public String[] titles;

        public SkinPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * FragmentPagerAdapter tags each page fragment by this id. Using the instance hash keeps
         * newly built fragments from being matched to older ones at the same position.
         */
        @Override
        public long getItemId(int position) {
            // 返回当前item的hashcode作为id
            return fragments.get(position).hashCode();
        }

        /**
         * Pages are never removed when they scroll off screen, so every current fragment stays
         * attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only fragments dropped by a setupTabs rebuild are removed.
            if (!SelfActivity.this.fragments.contains(object)) {
                // commitNowAllowingStateLoss removes the fragment at once and does not throw if
                // the activity state is already saved.
                getSupportFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every object makes each notifyDataSetChanged treat all current
            // pages as changed.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
