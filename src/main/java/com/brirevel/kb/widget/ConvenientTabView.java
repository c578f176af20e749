/*
 * Draws and drives the tab strip of the convenient input panel: back, emoji, aa, gif, kaomoji,
 * sticker and search controls, plus two filler views at the ends. Views are looked up and padded
 * for compact or floating keyboard modes in onFinishInflate. onAttachedToWindow decides which tabs
 * and red points show and registers for theme changes until onDetachedFromWindow. Clicks log an
 * event and send a press and release of a negative key code to the shared KeyboardActionListener;
 * refreshTabs then mirrors the candidate delegate's selection onto the tabs and repaints their
 * backgrounds from the current theme. onThemeChanged rebuilds every icon as a tinted drawable.
 */
package com.brirevel.kb.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.accessibility.AccessibilityUtils;

import bridge.CandidateDelegateImpl;
import bridge.SkinProviderImpl;

import candidate.CandidateInfo;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.candidate.control.KeyboardModeState;

import app.cache.ByteUtils;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.common.redpoint.RedPointCandidateView;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.GifConstants;
import com.brirevel.kb.inputview.emojisearch.EmojiSearchPreviewPage;
import com.brirevel.kb.util.ColorStateUtils;
import com.brirevel.kb.util.FlipDeviceUtil;
import com.brirevel.kb.util.ToastHelper;

import com.brirevel.kb.util.SmartConnectUtil;

import app.dialog.KeyboardDialogManager;

import globals.AppGlobals;
import global.KeyboardActionProvider;

import app.App;
import app.KeyboardLayoutUtils;

import app.dorritec.KeyboardActionListener;

import module.CandidateDelegate;
import module.ModuleManager;

import minovik.MinovikUtils;

import prefs.MultiProcessPrefs;
import app.prefs.process.PrefUtils;

import consent.ConsentDialog;

import search.SearchModeState;

import service.ServiceLocator;

import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

import tint.TintedDrawable;

import app.net.HttpClient;
import app.util.DensityUtil;
import app.util.ViewUtil;

public class ConvenientTabView extends LinearLayout implements View.OnClickListener, ThemeListener {
    public static final int DEFAULT_STATE = 0;

    /**
     * Set from KeyboardActionProvider in onFinishInflate; every tab click sends its key code
     * through this listener.
     */
    public KeyboardActionListener tabController;
    public final Context context;
    public ImageView backIcon;
    public ImageView gifIcon;
    public ImageView kaomojiIcon;
    public ImageView emojiIcon;
    public View gifNew;
    public ImageView aaIcon;
    public ImageView stickerIcon;
    public RelativeLayout emojiGroup;
    public RelativeLayout stickerGroup;
    public View gifGroup;
    public View kaomojiGroup;
    public View aaGroup;
    public View searchView;
    public RedPointCandidateView aaRedPoint;
    public RedPointCandidateView stickerRedPoint;
    public View gifRedPoint;
    /**
     * Spacer views at both ends of the strip. setFillWidth gives them equal widths, and
     * onAttachedToWindow hides them when the skin keeps none of its three fill flags.
     */
    public View fillFirst;
    public View fillLast;

    public ConvenientTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The theme type is read once, at construction, and then decides padding, shadow and
        // search icon handling for this view's lifetime. Java runs the field initializer further
        // down before this constructor body, so the value set here is not reset to false.
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null) {
            isMiuiTheme = theme.getInt("convenient", "miui_theme_type") == 1;
        }
    }

    /**
     * Boxed flag, true only when the current theme's convenient miui_theme_type equalled 1 at
     * construction.
     */
    public Boolean isMiuiTheme = false;

    /**
     * Applies to every child, including the spacers and the search view, so callers hide those
     * again afterwards where needed.
     */
    private void setAllTabsVisibility(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both spacers get the same pixel width and are made visible, then refreshTabs repaints. Does
     * nothing if either spacer has not been found yet, that is, before onFinishInflate. The
     * spacers' layout params must be LinearLayout params for the casts to hold.
     */
    public final void setFillWidth(int width) {
        if (fillLast != null && fillFirst != null) {
            LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) fillFirst.getLayoutParams();
            firstParams.width = width;
            fillFirst.setLayoutParams(firstParams);
            LinearLayout.LayoutParams lastParams = (LinearLayout.LayoutParams) fillLast.getLayoutParams();
            lastParams.width = width;
            fillLast.setLayoutParams(lastParams);
            fillFirst.setVisibility(View.VISIBLE);
            fillLast.setVisibility(View.VISIBLE);
            refreshTabs();
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // The listener comes from a global provider, so it is whichever listener is registered
        // when inflation finishes.
        tabController = KeyboardActionProvider.getListener();

        emojiIcon = findViewById(R.id.iv_control_emoji);
        emojiGroup = findViewById(R.id.control_emoji_group);
        emojiGroup.setOnClickListener(this);

        aaRedPoint = findViewById(R.id.control_aa_red_point);
        // The key names the red point's stored state; setRedPointView passes the view itself as
        // the point to toggle.
        aaRedPoint.setKey("candidate_aa");
        aaRedPoint.setRedPointView(aaRedPoint);
        aaGroup = findViewById(R.id.control_aa_group);
        aaGroup.setOnClickListener(this);
        aaIcon = findViewById(R.id.iv_control_aa);

        gifGroup = findViewById(R.id.control_gif_group);
        gifIcon = findViewById(R.id.control_gif);
        gifGroup.setOnClickListener(this);
        gifNew = findViewById(R.id.control_gif_new);
        gifRedPoint = findViewById(R.id.control_gif_red_point);

        kaomojiIcon = findViewById(R.id.control_kaomoji);
        kaomojiGroup = findViewById(R.id.control_kaomoji_group);
        kaomojiGroup.setOnClickListener(this);

        stickerRedPoint = findViewById(R.id.control_sticker_red_point);
        stickerRedPoint.setKey("candidate_sticker");
        stickerRedPoint.setRedPointView(stickerRedPoint);
        stickerGroup = findViewById(R.id.control_sticker_group);

        stickerIcon = findViewById(R.id.control_sticker);
        // Unlike the other tabs, the sticker click handler sits on the icon rather than its group,
        // so onClick matches on control_sticker.
        stickerIcon.setOnClickListener(this);

        searchView = findViewById(R.id.iv_control_search);
        searchView.setOnClickListener(this);
        // Search starts hidden here; its visibility is decided again on attach.
        searchView.setVisibility(GONE);
        // Non-MIUI themes give the search pill a shadow offset 1dp downward with a 1dp radius;
        // MIUI themes keep the layout's defaults.
        if (!isMiuiTheme && searchView instanceof ShadowLayout) {
            ShadowLayout layout = (ShadowLayout) searchView;
            layout.shadowOffsetX = DensityUtil.dpToPx(layout.getContext(), 0f);
            layout.shadowOffsetY = DensityUtil.dpToPx(layout.getContext(), 1f);
            ((ShadowLayout) searchView).setShadowRadiusInDp(1F);
        }

        backIcon = findViewById(R.id.iv_control_back);
        backIcon.setOnClickListener(this);

        // Compact mode tightens the search and back paddings. These padding values are raw pixels,
        // while the back icon width goes through dp conversion: 35dp is 70px at density 2.
        if (KeyboardModeState.isCompactMode()) {
            if (isMiuiTheme) {
                searchView.setPadding(0, 0, 0, 0);
                searchView.findViewById(R.id.search_region).setPadding(0, 0, 0, 0);
            } else {
                searchView.setPadding(12, 10, 8, 10);
                searchView.findViewById(R.id.search_region).setPadding(8, 0, 8, 0);
            }
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)backIcon.getLayoutParams();
            if(param != null){
                param.width = DensityUtil.dpToPx(this.context, 35f);
                backIcon.setLayoutParams(param);
            }
            backIcon.setPadding(18, 18, 18, 18);
        }

        fillFirst = this.findViewById(R.id.fill_first);
        fillLast = this.findViewById(R.id.fill_last);

        // Floating mode centres each icon vertically around 60% of a 24dp glyph. Example at
        // density 2 with an 80px bar: base is 48px, res is 28.8 and is cast to 28, so padding is
        // (80-28)/2 = 26px top and bottom. A bar shorter than the glyph clamps the padding to 0.
        if (KeyboardModeState.isFloatingMode()) {
            float base = DensityUtil.dpToPx(getContext(), 24f);
            float res = base * 0.6F;
            int padding = Math.max(0, (KeyboardHeightManager.getBarHeight(getContext()) - (int)res)) / 2;
            backIcon.setPaddingRelative(0, padding, 0, padding);

            // The back icon is narrowed to 60% of 48dp; at density 2 that is 96 * 0.6 = 57.6,
            // truncated to 57px.
            float width = DensityUtil.dpToPx(getContext(), 48f);
            float backIconWidth = width * 0.6F;
            ViewUtil.setViewWidth((int)backIconWidth, backIcon);
            emojiIcon.setPaddingRelative(0, padding, 0, padding);
            kaomojiIcon.setPaddingRelative(0, padding, 0, padding);
            aaIcon.setPaddingRelative(0, padding, 0, padding);
            stickerIcon.setPaddingRelative(0, padding, 0, padding);
            gifIcon.setPaddingRelative(0, padding, 0, padding);

            // Non-MIUI search keeps its 12/8 side padding and an 8px inner region padding; only
            // its vertical padding follows the computed value.
            if (isMiuiTheme) {
                searchView.setPaddingRelative(0, padding, 0, padding);
            } else {
                searchView.setPaddingRelative(12, padding, 8, padding);
                searchView.findViewById(R.id.search_region).setPaddingRelative(8, 0, 8, 0);
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so theme changes reach only an attached
        // strip.
        KeyboardLayoutUtils.addThemeListener(this);

        boolean isShowRedPoint = true;

        // If the candidate type that refreshTabs ties to the aa tab (9) is already selected, the
        // aa red point's stored state is cleared and the point hidden. Otherwise the point shows
        // when its own stored state says so, and each showing is logged with the point's key.
        CandidateDelegate candidateDelegate = ModuleManager.instance.candidateDelegate;
        if (candidateDelegate != null && ((CandidateDelegateImpl) candidateDelegate).isCandidateSelected(9)) {
            if (aaRedPoint != null) {
                KeyboardLayoutUtils.clearRedPoint(context, aaRedPoint.getKey());
                aaRedPoint.setVisibility(GONE);
            }
        } else {
            if (aaRedPoint != null) {
                isShowRedPoint = aaRedPoint.shouldShow(context);
                if (isShowRedPoint) EventLogger.logEvent(200197, aaRedPoint.getKey());
                aaRedPoint.setVisibility(isShowRedPoint ? View.VISIBLE : GONE);
            }
        }

        // The sticker point relies on shouldShow alone and, unlike aa, is not cleared when its tab
        // is selected. Both gif badges are always hidden on attach.
        isShowRedPoint = stickerRedPoint.shouldShow(context);
        stickerRedPoint.setVisibility(isShowRedPoint ? View.VISIBLE : GONE);

        gifNew.setVisibility(GONE);
        gifRedPoint.setVisibility(GONE);

        // Orientation is read from the global application context, not from this view's context.
        boolean isPortrait = AppGlobals.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // A reduced strip of back, emoji and kaomoji is used when MinovikUtils.isOrderShowing()
        // holds in portrait, or when emoji search is active while mode 17 is not. Every other case
        // gets the full set.
        if ((MinovikUtils.isOrderShowing() && isPortrait)
                || (InputViewSwitcher.instance.isEmojiSearchActive() && !InputViewSwitcher.instance.isModeActive(17))) {

            setAllTabsVisibility(false);
            backIcon.setVisibility(VISIBLE);
            emojiGroup.setVisibility(VISIBLE);
            kaomojiGroup.setVisibility(VISIBLE);
        } else {
            setAllTabsVisibility(true);

            // After all tabs are shown, search is hidden again when SearchModeState is off, or
            // when it is on but the keyboard is shown with keepOpen set.
            if (SearchModeState.isEnabled() || searchView == null) {
                if (KeyboardModeState.isKeyboardShown() && KeyboardModeState.keepOpen) {
                    searchView.setVisibility(GONE);
                }
            } else {
                searchView.setVisibility(GONE);
            }
        }

        // setAllTabsVisibility has just made the spacers visible; they are hidden again unless the
        // skin keeps at least one of its three fill flags.
        if (fillFirst != null && fillLast != null) {
            SkinProviderImpl skinManager = (SkinProviderImpl) ServiceLocator.getInstance().skinProvider;
            if (!skinManager.keepsFillPrimary() && !skinManager.keepsFillSecondary() && !skinManager.keepsFillTertiary()) {
                fillFirst.setVisibility(View.GONE);
                fillLast.setVisibility(View.GONE);
            }
        }

        // Selection and backgrounds are painted before the flip-screen rule, so that rule has the
        // last word on visibility.
        refreshTabs();

        // Large flip screens lose the aa, sticker, gif and search tabs regardless of the choices
        // above.
        if (FlipDeviceUtil.isFlipLargeScreen()) {
            aaGroup.setVisibility(View.GONE);
            stickerGroup.setVisibility(View.GONE);
            gifGroup.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KeyboardLayoutUtils.removeThemeListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Each branch sends onCodeInput and then onReleaseKey with the same negative code,
        // emulating a full key tap. A branch that returns early also skips refreshTabs and the
        // search page reset at the end.
        if (v.getId() == R.id.control_emoji_group) {
            EventLogger.logEvent(100029, null);
            tabController.onCodeInput(-33, 0, 0, false);
            tabController.onReleaseKey(-33, false);
        } else if (v.getId() == R.id.control_aa_group) {
            // A hidden icon makes its tab inert, even though the group still receives taps.
            if (aaIcon.getVisibility() == INVISIBLE) {
                return;
            }
            EventLogger.logEvent(100030, null);
            aaRedPoint.markClicked(context);
            tabController.onCodeInput(-18, 0, 0, false);
            tabController.onReleaseKey(-18, false);
        } else if (v.getId() == R.id.control_gif_group) {
            if ((gifIcon.getVisibility() == INVISIBLE) || (gifIcon.getVisibility() == GONE)) {
                return;
            }
            // The gif and sticker tabs need the network and silently ignore taps when offline. A
            // visible gif red point causes its hint pref to be recorded as shown before the panel
            // opens.
            if (!HttpClient.isNetworkAvailable()) {
                return;
            } else if (gifRedPoint.getVisibility() == VISIBLE) {
                PrefUtils.putBoolean(AppGlobals.context, "key_share_hahamoji_content_hint_shown", true);
            }
            EventLogger.logEvent(100104, null);
            GifConstants.logTag = "emoji";

            tabController.onCodeInput(-24, 0, 0, false);
            tabController.onReleaseKey(-24, false);
        } else if (v.getId() == R.id.control_kaomoji_group) {
            if (kaomojiIcon.getVisibility() == INVISIBLE) {
                return;
            }
            // The event payload is the flip-screen flag as the string "true" or "false".
            EventLogger.logEvent(200192, ""+(FlipDeviceUtil.isFlipLargeScreen()));
            tabController.onCodeInput(-21, 0, 0, false);
            tabController.onReleaseKey(-21, false);
        } else if (v.getId() == R.id.control_sticker) {
            if ((stickerIcon.getVisibility() == GONE)
                    || (stickerIcon.getVisibility() == INVISIBLE)) {
                return;
            }
            if (!HttpClient.isNetworkAvailable()) {
                return;
            }
            // The sticker red point is hidden now, marked clicked and cleared from storage in one
            // step.
            stickerRedPoint.setVisibility(GONE);
            stickerRedPoint.markClicked(context);
            KeyboardLayoutUtils.clearRedPoint(context, stickerRedPoint.getKey());
            EventLogger.logEvent(100404, null);
            tabController.onCodeInput(-28, 0, 0, false);
            tabController.onReleaseKey(-28, false);
        } else if (v.getId() == R.id.iv_control_back) {
            EventLogger.logEvent(101361, null);

            // The menu dialog state pref moves from 0 to 1 only on a back tap while mode 1 is
            // active; any other stored value is left alone.
            if (InputViewSwitcher.instance.isModeActive(1)
                    && PrefUtils.getInt(getContext(), 0, "key_emoji_menu_dialog_state") == 0) {
                PrefUtils.putInt(getContext(), 1, "key_emoji_menu_dialog_state");
            }

            tabController.onCodeInput(-16, 0, 0, false);
            tabController.onReleaseKey(-16, false);
        } else if (v.getId() == R.id.iv_control_search) {
            // 打开搜索
            if (MinovikUtils.initialized) {
                // While MinovikUtils is initialized, search is refused with a toast; offline taps
                // are ignored without a message.
                ToastHelper.getInstance().show(R.string.gp_sug_toast, Toast.LENGTH_SHORT);
                return;
            }
            if (!HttpClient.isNetworkAvailable()) {
                return;
            }
            // Search opens at once if the share status pref is enabled. Otherwise a consent dialog
            // is shown, and openSearch runs only from its onAccepted callback. Without a LatinIME
            // or a dialog manager the tap does nothing.
            if (MultiProcessPrefs.getBoolean(AppGlobals.context, "key_share_status_enabled", false)) {
                openSearch();
            } else {
                ConsentDialog.Callback callback = new ConsentDialog.Callback() {
                        @Override
                        public void onAccepted() {
                            openSearch();
                        }
                    };
                LatinIME ime = InputViewSwitcher.instance.latinIme;
                if (ime != null) {
                    KeyboardDialogManager dialogManager = ime.dialogManager;
                    if (dialogManager != null) {
                        dialogManager.showDialogSafely(new ConsentDialog(ime, callback, "search_icon").buildDialog());
                    }
                }
            }
        }
        // Runs after every click that did not return early, including a search tap still waiting
        // on consent, so the tab highlights follow the delegate's selection. Non-search taps
        // outside mode 17 also reset the emoji search preview page.
        refreshTabs();
        if (v.getId() != R.id.iv_control_search && !InputViewSwitcher.instance.isModeActive(17)) {
            EmojiSearchPreviewPage searchPage = InputViewSwitcher.instance.emojiSearchPage;
            if (searchPage != null) {
                searchPage.reset();
            }
        }
    }

    public final void openSearch() {
        // Three gates apply in order. An open translation shows a toast. Accessibility mode only
        // sets the search view's content description to the accessibility_not_support string.
        // Otherwise, if mode 17 is already active, the existing page enters search mode in place;
        // if not, key code -52 is sent.
        if (((SkinProviderImpl) ServiceLocator.getInstance().skinProvider).isTranslationShowing()) {
            ToastHelper.getInstance().show(com.brirevel.kb.R.string.translate_is_open_text, Toast.LENGTH_SHORT);
            return;
        }
        if (AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
            searchView.setContentDescription(getResources().getString(R.string.accessibility_not_support));
            return;
        }
        if (InputViewSwitcher.instance.isModeActive(17)) {
            EmojiSearchPreviewPage searchPage = InputViewSwitcher.instance.emojiSearchPage;
            if (searchPage != null) {
                searchPage.enterSearchMode();
            }
        } else {
            EventLogger.logEvent(101362, null);
            tabController.onCodeInput(-52, 0, 0, false);
            tabController.onReleaseKey(-52, false);
        }
    }

    public final void refreshTabs() {
        // Selection flags come straight from the candidate delegate: types 7, 9, 12, 13 and 8 map
        // to the emoji, aa, gif, sticker and kaomoji groups, and search is selected while mode 17
        // is active. With no delegate, selection is left as it is, but backgrounds are still
        // repainted.
        CandidateDelegate delegate = ModuleManager.instance.candidateDelegate;
        if (delegate != null) {
            CandidateDelegateImpl delegateImpl = (CandidateDelegateImpl) delegate;
            emojiGroup.setSelected(delegateImpl.isCandidateSelected(7));
            aaGroup.setSelected(delegateImpl.isCandidateSelected(9));
            gifGroup.setSelected(delegateImpl.isCandidateSelected(12));
            stickerGroup.setSelected(delegateImpl.isCandidateSelected(13));
            kaomojiGroup.setSelected(delegateImpl.isCandidateSelected(8));
            searchView.setSelected(InputViewSwitcher.instance.isModeActive(17));

            // An event carrying the current candidate's type name is logged on every refresh, so
            // each click, attach and setFillWidth call can log it again. Other types and a null
            // candidate log nothing.
            CandidateInfo currentCandidate = InputViewSwitcher.instance.currentCandidate;
            int candidateType = currentCandidate == null ? -1 : currentCandidate.type;
            switch (candidateType) {
                case 13:
                    EventLogger.logEvent(200407, "sticker");
                    break;
                case 9:
                    EventLogger.logEvent(200407, "aa");
                    break;
                case 12:
                    EventLogger.logEvent(200407, "gif");
                    break;
                case 8:
                    EventLogger.logEvent(200407, "kaomoji");
                    break;
                case 7:
                    EventLogger.logEvent(200407, "emoji");
                    break;
            }
        }

        ThemeManager manager = ThemeManager.getInstance();
        ThemeConfig theme = manager.currentTheme;
        if (theme != null) {
            // Unselected tabs use tab_background. Selected ones use the plain background color,
            // or, for MIUI themes, a day or night selected drawable. MIUI themes also replace the
            // unselected color with background when that is nonzero.
            int background = theme.getColor("convenient", "tab_background");
            int bg = theme.getColor("convenient", "background");
            Drawable selectedBackground = null;
            if (isMiuiTheme) {
                selectedBackground = SmartConnectUtil.isNightMode() ?
                        theme.getDrawable("convenient", "desktop_convenient_tab_selected_background") :
                        theme.getDrawable("convenient", "convenient_tab_selected_background");
                int tabColor = theme.getColor("convenient", "background");
                background = tabColor != 0 ? tabColor : background;
            }


            // The search view never takes the selected look, even when setSelected has marked it.
            // Example: with gif selected in a non-MIUI theme, the gif group gets bg, and every
            // other child, spacers included, gets background.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if ((view.isSelected()) && view != searchView) {
                    if (selectedBackground != null)
                        view.setBackground(selectedBackground);
                    else
                        view.setBackgroundColor(bg);
                } else {
                    view.setBackgroundColor(background);
                }
            }
        }
    }

    @Override
    public final void onThemeChanged(ThemeConfig config) {
        // A null config leaves the current drawables untouched; the strip background changes only
        // when the theme supplies one.
        if (config == null) {
            return;
        }
        Drawable bg = config.getDrawable("convenient", "candidate_emoji_tab_background");
        if (bg != null) {
            setBackground(bg);
        }

        Resources res = context.getResources();

        // Each icon falls back to its bundled resource when the theme has none. Every icon,
        // fallback or not, is wrapped in a TintedDrawable with the same color list.
        Drawable emojiOriginal = res.getDrawable(R.drawable.icn_tab_emoji);
        Drawable emojiDrawable = config.getDrawable("convenient", "tab_emoji_icon");
        if(emojiDrawable == null){
            emojiDrawable = emojiOriginal;
        }
        ColorStateList tabIconColor = config.getColorStateList("convenient", "tab_icon_color");
        // This checks the incoming config's type, not the isMiuiTheme field fixed at construction,
        // so the icon tint follows a theme switch while the layout choices do not.
        if (config.getInt("convenient", "miui_theme_type") == 1) {
            ColorStateList miuiTabIconColor = config.getColorStateList("convenient", "miui_tab_icon_color");
            if (miuiTabIconColor != null) {
                tabIconColor = miuiTabIconColor;
            }
        }
        TintedDrawable emojiEnableDrawable = new TintedDrawable(emojiDrawable,
                tabIconColor);
        ((ImageView) emojiIcon).setImageDrawable(emojiEnableDrawable);


        Drawable aaOriginal = res.getDrawable(R.drawable.icn_tab_aa);
        Drawable aaDrawable = config.getDrawable("convenient", "tab_aa_icon");
        if(aaDrawable == null){
            aaDrawable = aaOriginal;
        }
        TintedDrawable aaEnableDrawable = new TintedDrawable(aaDrawable,
                tabIconColor);
        ((ImageView) aaIcon).setImageDrawable(aaEnableDrawable);

        Drawable gifOriginal = res.getDrawable(R.drawable.icn_tab_gif);
        Drawable gifDrawable = config.getDrawable("convenient", "tab_gif_icon");
        if(gifDrawable == null){
            gifDrawable = gifOriginal;
        }
        TintedDrawable gifEnableDrawable = new TintedDrawable(gifDrawable,
                tabIconColor);
        ((ImageView) gifIcon).setImageDrawable(gifEnableDrawable);

        // kaomojiIcon is looked up again here; the other icons reuse the references from
        // onFinishInflate.
        kaomojiIcon = findViewById(R.id.control_kaomoji);
        Drawable kaomojiOriginal = res.getDrawable(R.drawable.icn_tab_kaomoji);
        Drawable kaomojiDrawable = config.getDrawable("convenient", "tab_kaomoji_icon");
        if(kaomojiDrawable == null){
            kaomojiDrawable = kaomojiOriginal;
        }
        TintedDrawable kaomojiEnableDrawable = new TintedDrawable(kaomojiDrawable,
                tabIconColor);
        ((ImageView) kaomojiIcon).setImageDrawable(kaomojiEnableDrawable);

        Drawable stickerOriginal = res.getDrawable(R.drawable.icn_tab_sticker);
        Drawable stickerDrawable = config.getDrawable("convenient", "tab_sticker_icon");
        if(stickerDrawable == null){
            stickerDrawable = stickerOriginal;
        }
        TintedDrawable stickerEnableDrawable = new TintedDrawable(stickerDrawable,
                tabIconColor);
        ((ImageView) stickerIcon).setImageDrawable(stickerEnableDrawable);

        // Only a theme-supplied back icon is marked auto-mirrored; the fallback is the bundled rtl
        // resource, used as it is.
        Drawable iconOriginal = res.getDrawable(R.drawable.icn_back_rtl);
        Drawable backDrawable = config.getDrawable("convenient", "tab_back_icon");
        if(backDrawable  != null){
            backDrawable.setAutoMirrored(true);
        } else {
            backDrawable = iconOriginal;
        }

        TintedDrawable backEnableDrawable = new TintedDrawable(backDrawable,
                tabIconColor);
        ((ImageView) backIcon).setImageDrawable(backEnableDrawable);

        Drawable searchIconOriginal = res.getDrawable(R.drawable.icn_emoji_search);
        // MIUI themes allow a themed search icon inside a LinearLayout search view. Other themes
        // always use the bundled icon on a ShadowLayout and also update its label, shadow and
        // region colors.
        if (isMiuiTheme) {
            Drawable searchDrawable = config.getDrawable("convenient", "tab_search_icon");
            if(searchDrawable == null){
                searchDrawable = searchIconOriginal;
            }
            TintedDrawable searchEnableDrawable = new TintedDrawable(searchDrawable,
                    tabIconColor);
            View searchView = this.searchView;
            if (searchView instanceof LinearLayout) {
                ((ImageView) searchView.findViewById(R.id.search_image)).setImageDrawable(searchEnableDrawable);
            }
        } else {
            TintedDrawable searchEnableDrawable = new TintedDrawable(searchIconOriginal,
                    tabIconColor);
            View searchView = this.searchView;
            if (searchView instanceof ShadowLayout) {
                ((ImageView) searchView.findViewById(R.id.search_image)).setImageDrawable(searchEnableDrawable);
                TextView searchText = this.searchView.findViewById(R.id.search_text);
                // The search label is hidden when the keyboard is shown; otherwise it is visible
                // and tinted with the icon color list.
                if (KeyboardModeState.isKeyboardShown()) {
                    searchText.setVisibility(GONE);
                } else {
                    searchText.setVisibility(VISIBLE);
                    searchText.setTextColor(tabIconColor);
                }
                Drawable regionBg = this.searchView.findViewById(R.id.search_region).getBackground();
                ((ShadowLayout) searchView).updateShadow();

                // The region's fill becomes a color state list built from the background color and
                // the value ByteUtils.scaleColorAlpha returns for 0.05 and that color.
                // aa_item_background replaces background when background is 0. Before Lollipop,
                // GradientDrawable cannot take a state list, so only the plain color is set.
                if (regionBg instanceof GradientDrawable) {
                    int bgColor = config.getColor("convenient", "background");
                    int pressColor = bgColor != 0 ? bgColor : config.getColor("convenient", "aa_item_background");
                    ColorStateList c = ColorStateUtils.createColorStateList(pressColor, ByteUtils.scaleColorAlpha(0.05f, pressColor));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((GradientDrawable) regionBg).setColor(c);
                    } else {
                        ((GradientDrawable) regionBg).setColor(pressColor);
                    }
                }
            }
        }
    }
}
