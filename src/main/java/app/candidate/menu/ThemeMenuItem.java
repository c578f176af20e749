/*
 * Provides the toolbar and menu item for keyboard themes, plus a guide dialog that points users to
 * custom skins. Both click paths run showGuideDialog. It sends key codes through the keyboard
 * action listener and clears the recent-download list. Then, when refreshGuideDialogFlag and the
 * stored preferences allow it and the screen is in portrait, it builds or reuses the dialog and
 * attaches it to the keyboard window. Shown state lives in app preferences that hasRedPoint also
 * reads, so showing the guide turns off its badge. While the dialog is up, the item is registered
 * for key-finish and screen-switch events, and the dismiss listener routes any close through
 * dismissGuideDialog to unregister them.
 */
package app.candidate.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirevel.kb.EventDispatcher;
import com.brirevel.kb.EventListener;
import com.brirevel.kb.EventListener.EventType;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.skins.SkinIndexActivity;

import app.accessibility.AccessibilityUtils;
import app.App;
import app.dialog.KeyboardDialogManager;
import tint.TintedDrawable;
import app.dorritec.KeyboardActionListener;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import keys.PrefKeys;
import app.prefs.process.PrefUtils;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.DensityUtil;
import app.util.ViewUtil;
import minovik.MinovikUtils;

public final class ThemeMenuItem extends ToolbarMenuItem implements EventListener {
    /**
     * Null until showGuideDialog first builds the dialog. It is cleared by dismissGuideDialog
     * while the dialog is showing and by the dismiss listener; otherwise the same dialog is reused
     * on the next show.
     */
    public Dialog guideDialog;
    /**
     * Bound to the looper of the thread that constructs the item, so work posted through it runs
     * on that thread.
     */
    public final Handler handler = new Handler();

    public ThemeMenuItem() {
        super(R.string.item_text_themes, R.drawable.miui_icn_themes_menu, R.drawable.miui_icn_theme_toolbar, "theme");
        // Set after the superclass constructor has run, so this value replaces anything that
        // constructor assigned.
        overrideKey = "candidate_theme";
    }

    /**
     * Picks the icon in three steps: the theme's own skin icon, else the default themes icon
     * tinted with the theme's color states for colorKey, else the untinted default icon. A null
     * theme first falls back to the current theme.
     */
    @Override
    public final Drawable getThemedDrawable(ThemeConfig theme, Context context, String colorKey) {
        if (theme == null) {
            theme = ThemeManager.getInstance().currentTheme;
        }
        Drawable drawable = null;
        if (theme != null) {
            drawable = theme.getDrawable("candidate", "candidate_icon_skin");
        }
        if (drawable != null) {
            DensityUtil.dpToPx(context, 10.0F);
        } else {
            context.getResources().getDimension(R.dimen.candidate_item_padding);
        }
        if (drawable == null && theme != null) {
            ColorStateList colorStates = theme.getColorStateList("candidate", colorKey);
            if (colorStates != null) {
                TintedDrawable tinted = new TintedDrawable(
                        context.getResources().getDrawable(R.drawable.miui_icn_themes_menu),
                        colorStates);
                drawable = tinted;
                // The tinted copy carries the item's highlighted state along with colorStates.
                tinted.highlighted = highlighted;
            }
        }
        // Only theme-supplied or tinted icons are scaled, because the else-if is tied to this null
        // check; the plain fallback keeps its own size.
        if (drawable == null)
            drawable = context.getResources().getDrawable(R.drawable.miui_icn_themes_menu);
        else if (isLargeScreen(context) && !(theme instanceof DefaultTheme)) {
            // Both sides are scaled from the intrinsic height, giving a square. For example, a
            // height of 60 with an iconScale of 1.5 gives a 90 by 90 drawable; a height of 0 skips
            // scaling.
            int width = drawable.getIntrinsicHeight();
            if (width != 0) {
                int iconW = (int) ((float) width * iconScale);
                drawable = ViewUtil.scaleDrawable(drawable, iconW, iconW);
            }
        }
        return drawable;
    }

    /**
     * Calls refreshGuideDialogFlag first so the show flag reflects the one-day window before it is
     * read.
     */
    @Override
    public final boolean hasRedPoint(Context context) {
        refreshGuideDialogFlag();
        boolean guideDialogShow = PrefUtils.getBoolean(App.getInstance(), "key_is_keyboard_guide_dialog_show", false);
        boolean hasCustomSkin = PrefUtils.getBoolean(App.getInstance(), "key_app_has_custom_skin", false);
        boolean redPointShown = PrefUtils.getBoolean(App.getInstance(), "key_had_keyboard_guide_red_point_show", false);
        String lastDownloads = PrefUtils.getString(App.getInstance(), PrefKeys.PREF_NAME, "key_last_skin_download", "");
        // For example, a stored list "a,b" with key_skin_apply_b set true returns true here,
        // whatever the guide flags say.
        if (!TextUtils.isEmpty(lastDownloads)) {
            // Any recently downloaded skin that was applied shows the badge
            for (String skinId : lastDownloads.split(",")) {
                if (PrefUtils.getBoolean(App.getInstance(), "key_skin_apply_" + skinId, false)) {
                    return true;
                }
            }
        }

        // Otherwise the badge shows only when no custom skin exists, the red point has not yet
        // been marked shown (showGuideDialog marks it), and the guide is allowed to show.
        return !hasCustomSkin && !redPointShown && guideDialogShow;
    }

    @NonNull
    @Override
    public final String getSubKey() {
        return "sub_candidate_theme";
    }

    @Override
    public final Drawable getIconDrawable(Context ctx) {
        return ctx.getResources().getDrawable(R.drawable.miui_icn_themes_menu);
    }

    @Override
    public final void onEvent(EventType type) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    ThemeMenuItem.dismissGuideDialog(ThemeMenuItem.this);
                }
            });
        }

    }

    @Override
    public final void onHoverClick(@NonNull View view, boolean isKeyboard) {
        InputViewSwitcher instance = InputViewSwitcher.sInstance;
        LatinIME latinIME = instance.latinIme;
        if (latinIME == null) {
            return;
        }
        KeyboardActionListener keyboardSwitch = latinIME.controller.actionListener;
        showGuideDialog(view, keyboardSwitch, isKeyboard);

        AccessibilityUtils.announceText(view.getResources().getString(R.string.accessibility_themes), view);
        instance.showCandidateTextWithStats(view.getResources().getString(R.string.item_text_themes), false, isKeyboard);
    }

    @Override
    public final void onToolbarAction(View view, KeyboardActionListener keyboardSwitch, boolean isKeyboard) {
        showGuideDialog(view, keyboardSwitch, isKeyboard);

        InputViewSwitcher instance = InputViewSwitcher.sInstance;
        String text = view.getResources().getString(R.string.item_text_themes);
        instance.showCandidateText(text, isKeyboard);
    }

    /**
     * Rewrites key_is_keyboard_guide_dialog_show from the stored guide time. That time reads as 0
     * when absent, so the first check counts as more than a day. After more than a day the flag is
     * set true only if the guide has never been shown; within a day it is set false; in the
     * remaining case it is left as it was.
     */
    public static void refreshGuideDialogFlag() {
        boolean hadDialogShown;
        hadDialogShown = PrefUtils.getBoolean(App.getInstance(), "key_had_keyboard_guide_dialog_show", false);
        long guideTime = 0L;
        guideTime = PrefUtils.getLong(guideTime, App.getInstance(), "key_keyboard_guide_dialog_time");
        // The guide may show again once a day has passed since the stored time
        if (System.currentTimeMillis() - guideTime > 86400000L) {
            if (!hadDialogShown) {
                PrefUtils.putBoolean(App.getInstance(), "key_is_keyboard_guide_dialog_show", true);
            }
        } else {
            PrefUtils.putBoolean(App.getInstance(), "key_is_keyboard_guide_dialog_show", false);
        }
    }

    public final void showGuideDialog(View view, KeyboardActionListener keyboardSwitch, boolean isKeyboard) {
        InputViewSwitcher instance = InputViewSwitcher.sInstance;

        // Outside typing mode, one -16 press-and-release pair is sent before anything else,
        // including the order check below.
        if (!instance.isModeActive(InputViewSwitcher.MODE_TYPING)) {
            keyboardSwitch.onCodeInput(-16, -1, -1, false);
            keyboardSwitch.onReleaseKey(-16, false);
        }
        // When an order view is showing, the candidate controls reset, typing mode is applied, and
        // the method stops before the statistics, further key codes, preference writes or guide.
        if (MinovikUtils.isOrderShowing()) {
            instance.candidateView.candidateControlView.reset();
            instance.applyMode(InputViewSwitcher.MODE_TYPING, true);
            return;
        }
        instance.showEmojiTranslation();
        StatisticHelper.report(100020, null);
        // Each code is sent as an input followed by its release, so the listener sees a complete
        // key press.
        keyboardSwitch.onCodeInput(-16, -1, -1, false);
        keyboardSwitch.onReleaseKey(-16, false);
        keyboardSwitch.onCodeInput(-27, 0, 0, false);
        keyboardSwitch.onReleaseKey(-27, false);
        // Clearing the list turns off the applied-skin badge rule in hasRedPoint until the
        // list is written again.
        PrefUtils.putString(App.getInstance(), "key_last_skin_download", "");
        boolean isLandscape;
        refreshGuideDialogFlag();
        boolean guideDialogShow = PrefUtils.getBoolean(App.getInstance(), "key_is_keyboard_guide_dialog_show", false);
        boolean isCustomSkin = PrefUtils.getBoolean(App.getInstance(), "key_app_has_custom_skin", false);
        // Marking the red point as shown here turns off the guide branch of hasRedPoint, even in
        // landscape where no dialog appears.
        if (!isCustomSkin && guideDialogShow) {
            PrefUtils.putBoolean(App.getInstance(), "key_had_keyboard_guide_red_point_show", true);
            isLandscape = DensityUtil.isLandscape(view.getContext());
            if (!isLandscape) {
                // Registered before showing so that a key finish or screen switch closes the
                // guide; dismissGuideDialog removes both registrations.
                EventDispatcher.getInstance().register(this, EventType.KEY_FINISH);
                EventDispatcher.getInstance().register(this, EventType.SCREEN_SWITCH);
                // The flag is cleared before showing. Because key_had_keyboard_guide_dialog_show
                // is set true below, refreshGuideDialogFlag will not set this flag back to true,
                // so this class does not show the guide again.
                PrefUtils.putBoolean(App.getInstance(), "key_is_keyboard_guide_dialog_show", false);
                // The dialog is built once and reused while the field still holds it. Each button
                // gets its text, its color and a DialogDismissListener2 that dismisses before
                // running clickListener.
                if (guideDialog == null) {
                    Context context = view.getContext();
                    String title = context.getResources().getString(R.string.custom_skin_guide_text);
                    String message = view.getContext().getResources().getString(R.string.custom_skin_guide_content);
                    String cancel = view.getContext().getResources().getString(R.string.custom_skin_guide_cancel);
                    String ok = view.getContext().getResources().getString(R.string.custom_skin_guide_go);
                    Integer okColor = view.getContext().getResources().getColor(R.color.app_high_light_color);
                    Integer cancelColor = -7829368;
                    View.OnClickListener clickListener = this.clickListener;
                    Dialog dialog = new Dialog(context, R.style.SkinDialog);
                    dialog.setContentView(R.layout.dialog_img_default);
                    if (title != null) {
                        TextView titleView = (TextView) dialog.findViewById(android.R.id.title);
                        titleView.setText(title);
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (message != null) {
                        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                        messageView.setText(message);
                        messageView.setVisibility(View.VISIBLE);
                    }
                    // Both strings come from resources and clickListener is a non-null field, so
                    // this branch and the matching cancel branch always make their buttons
                    // visible.
                    if (ok != null || clickListener != null) {
                        TextView okView = (TextView) dialog.findViewById(R.id.dialog_ok);
                        if (ok != null) {
                            okView.setText(ok);
                        }
                        okView.setOnClickListener(new DialogDismissListener2(clickListener, dialog));
                        okView.setVisibility(View.VISIBLE);
                    }
                    if (okColor != null) {
                        TextView okView = (TextView) dialog.findViewById(R.id.dialog_ok);
                        if (okColor != null) {
                            okView.setTextColor(okColor.intValue());
                        }
                    }
                    if (cancelColor != null) {
                        TextView cancelView = (TextView) dialog.findViewById(R.id.dialog_cancel);
                        if (cancelColor != null) {
                            cancelView.setTextColor(cancelColor.intValue());
                        }
                    }
                    if (cancel != null || clickListener != null) {
                        TextView cancelView = (TextView) dialog.findViewById(R.id.dialog_cancel);
                        if (cancel != null) {
                            cancelView.setText(cancel);
                        }
                        cancelView.setOnClickListener(new DialogDismissListener2(clickListener, dialog));
                        cancelView.setVisibility(View.VISIBLE);
                    }
                    guideDialog = dialog;
                    // The dismiss listener calls dismissGuideDialog, so closing by a button, the
                    // back key or any other dismissal unregisters the events.
                    dialog.setOnKeyListener(new GuideDialogKeyListener(this));
                    guideDialog.setOnDismissListener(new GuideDialogDismissListener(this));
                    guideDialog.setCancelable(false);
                    guideDialog.setCanceledOnTouchOutside(true);
                }
                Window window = guideDialog.getWindow();
                if (window != null) {
                    View inputView = instance.inputView;
                    if (inputView != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        // An input method has no activity, so the dialog borrows the keyboard
                        // view's window token as an attached dialog. Without an input view, the
                        // window keeps its default attributes.
                        params.token = inputView.getWindowToken();
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                        params.gravity = Gravity.BOTTOM;
                        int width = KeyboardHeightManager.getKeyboardWidth(App.getInstance());
                        params.width = width;
                        int keyboardOffset = KeyboardHeightManager.getOffset(App.getInstance());
                        int barHeight = KeyboardHeightManager.getBarHeight(App.getInstance());
                        // The dialog is anchored to the bottom and spans the keyboard width; its
                        // height is the keyboard offset plus the bar height. For example, an
                        // offset of 700 and a bar of 120 give 820 pixels.
                        params.height = keyboardOffset + barHeight;
                        App app = App.getInstance();
                        int gestureBarHeight;
                        // Lift the dialog above the gesture navigation bar when it is present
                        if (DensityUtil.hasNavigationBar(app) && DensityUtil.isGestureNavigationEnabled(app)) {
                            Resources resources = app.getResources();
                            int identifier = resources.getIdentifier("navigation_bar_gesture_height", "dimen",
                                    "android");
                            if (identifier > 0) {
                                gestureBarHeight = resources.getDimensionPixelSize(identifier);
                            } else {
                                gestureBarHeight = 0;
                            }
                        } else {
                            gestureBarHeight = 0;
                        }
                        // With BOTTOM gravity, y is the distance up from the bottom edge, so the
                        // gesture bar height lifts the dialog clear of that bar; 0 leaves it
                        // flush.
                        params.y = gestureBarHeight;
                        window.setAttributes(params);
                        // FLAG_NOT_FOCUSABLE keeps focus on the editor being typed into while the
                        // guide is visible.
                        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
                LatinIME ime = instance.latinIme;
                if (ime != null) {
                    KeyboardDialogManager actionHandler = ime.dialogManager;
                    if (actionHandler != null) {
                        // The dialog is shown only through the IME's dialog manager. The
                        // preference writes and report below run whether or not it was shown.
                        actionHandler.showDialogSafely(guideDialog);
                    }
                }
                PrefUtils.putBoolean(App.getInstance(), "key_had_keyboard_guide_dialog_show", true);
                boolean hadContainerGuide = PrefUtils.getBoolean(App.getInstance(), "key_had_container_guide_dialog_show", false);
                // Unless the container guide was already shown, its time is set to two days from
                // now.
                if (!hadContainerGuide) {
                    long containerGuideTime = System.currentTimeMillis() + 172800000L;
                    PrefUtils.putLong(containerGuideTime, App.getInstance(), "key_container_guide_dialog_time");
                }
                StatisticHelper.report(100383, null);
            }
        }
    }

    /**
     * Unregisters both events on every call, but dismisses the dialog and clears the field only
     * while it is showing. A dialog that is not showing stays cached for reuse.
     */
    public static void dismissGuideDialog(ThemeMenuItem item) {
        EventDispatcher.getInstance().unregister(item, EventType.KEY_FINISH);
        EventDispatcher.getInstance().unregister(item, EventType.SCREEN_SWITCH);
        if (item.guideDialog != null && item.guideDialog.isShowing()) {
            item.guideDialog.dismiss();
            item.guideDialog = null;
        }
    }

    /**
     * Shared by both buttons through DialogDismissListener2, so the dialog has already been asked
     * to dismiss when this runs. Every path ends in dismissGuideDialog, which unregisters the
     * events.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.dialog_cancel) {
                StatisticHelper.report(100384, null);
            }
            if (view.getId() == R.id.dialog_ok) {
                Intent intent;
                InputMethodService service;
                InputViewSwitcher instance = InputViewSwitcher.sInstance;
                service = instance.latinIme;
                if (service != null) {
                    // The keyboard window is hidden before the skin screen starts.
                    service.hideWindow();
                }
                Context context = view.getContext();
                intent = new Intent(context, SkinIndexActivity.class);
                intent.putExtra("extra_entry_type", 1009);
                intent.putExtra("extra_entry", 6);
                intent.putExtra("extra_from", "keyboardTheme");
                LatinIME ime = instance.latinIme;
                // The input type tells SkinIndexActivity whether the current editor belongs to
                // this app's own package ("skin_type") or to another app ("keyboard_type").
                if (ime != null && ime.getCurrentInputEditorInfo().packageName.equals(ime.getPackageName())) {
                    intent.putExtra("extra_input_type", "skin_type");
                } else {
                    intent.putExtra("extra_input_type", "keyboard_type");
                }
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context.
                // CLEAR_TASK clears any existing task for it first.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                StatisticHelper.report(100385, null);
            }
            ThemeMenuItem.dismissGuideDialog(ThemeMenuItem.this);
        }
    };

    /** Back closes the guide (and unregisters its events) instead of reaching the editor. */
    static final class GuideDialogKeyListener implements android.content.DialogInterface.OnKeyListener {
        private final ThemeMenuItem item;

        GuideDialogKeyListener(ThemeMenuItem item) {
            this.item = item;
        }

        @Override
        public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
            // Other keys return false, so the dialog's normal key handling still receives them.
            if (keyCode != android.view.KeyEvent.KEYCODE_BACK) {
                return false;
            }
            // Both the down and up of back are consumed, but only the up closes the guide, so one
            // press closes it exactly once.
            if (event.getAction() == android.view.KeyEvent.ACTION_UP) {
                ThemeMenuItem.dismissGuideDialog(item);
            }
            return true;
        }
    }

    /** However the guide closes, its events are unregistered and the dialog is dropped. */
    static final class GuideDialogDismissListener implements android.content.DialogInterface.OnDismissListener {
        private final ThemeMenuItem item;

        GuideDialogDismissListener(ThemeMenuItem item) {
            this.item = item;
        }

        @Override
        public void onDismiss(android.content.DialogInterface dialog) {
            ThemeMenuItem.dismissGuideDialog(item);
            // dismissGuideDialog clears the field only while the dialog reports showing, so the
            // field is also cleared here to drop the closed dialog however it closed.
            item.guideDialog = null;
        }
    }
}
