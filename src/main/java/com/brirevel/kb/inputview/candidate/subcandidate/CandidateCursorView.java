/*
 * Shows the keyboard's cursor and clipboard panel. Four arrow buttons around a sector circle move
 * the caret. A select toggle turns arrow moves into shift-held moves that extend a selection, and
 * other buttons select all or cut, copy, paste from the keyboard's clip history, and delete.
 * onFinishInflate looks up the child views; onAttachedToWindow then registers listeners, reads the
 * editor's selection and the text around the cursor, applies the theme and scales sizes for
 * compact keyboards. Selection updates arrive through onSizeChanged and refresh the cached flags
 * that gate arrow moves and choose the select-all or cut label. selectMode is shared state: the
 * action handlers change it, while sendArrowKey and updateColors read it, and onHover repeats the
 * click actions on hover exit.
 */
package com.brirevel.kb.inputview.candidate.subcandidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.accessibility.AccessibilityHelperManager;
import app.accessibility.AccessibilityUtils;
import app.accessibility.WindowAccessibilityDelegate;

import app.App;

import com.brirevel.kb.EventDispatcher;
import com.brirevel.kb.EventListener;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.inputview.candidate.clipboard.ClipDataStore;
import com.brirevel.kb.inputview.candidate.clipboard.ClipManager;
import com.brirevel.kb.inputview.convenient.gif.ClipPopCallback;
import com.brirevel.kb.util.ColorStateUtils;
import com.brirevel.kb.util.LayoutUtils;
import com.brirevel.kb.util.ToastHelper;
import com.brirevel.kb.widget.ClipboardButtonClickRepeatView;
import com.brirevel.kb.widget.ClipboardButtonView;
import com.brirevel.kb.widget.RepeatClickImageView;
import com.brirevel.kb.widget.SelectedSectorCircleView;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.candidate.control.KeyboardModeState;
import app.candidate.control.TouchRepeatHandler;

import drag.guard.DragUtils;

import app.feedback.FeedbackSoundManager;

import tint.TintedDrawable;

import hover.AccessibilityBinder;

import app.inputlogic.InputLogic;

import router.AppRouterHolder;

import service.ServiceLocator;

import sessionlog.SessionLogHelper;

import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

import app.util.DensityUtil;
import app.util.DeviceUtil;

import java.util.ArrayList;

/**
 * Implements the size, click, repeat, theme, event and hover callbacks itself, so the IME,
 * ThemeManager, EventDispatcher and its child views all call back into this one object; the theme,
 * event and size registrations made in onAttachedToWindow are removed in onDetachedFromWindow.
 */
public class CandidateCursorView extends FrameLayout
        implements LatinIME.SizeListener, View.OnClickListener, RepeatClickImageView.OnClickRepeatListener,
        ThemeListener, ClipboardButtonClickRepeatView.OnClickRepeatListener, EventListener, View.OnHoverListener {

    public static final int UNSET_INDEX = 0;
    /**
     * Arrow icons in left, up, right, down order; this order must match arrowViews and
     * arrowIconsMini because applyTheme and updateColors pair them by index.
     */
    public final int[] arrowIcons = {
            R.drawable.icn_move_left,
            R.drawable.icn_move_up,
            R.drawable.icn_move_right,
            R.drawable.icn_move_down};
    /**
     * Smaller versions in the same order, chosen per icon by applyTheme when isCompactKeyboard()
     * returns true.
     */
    public final int[] arrowIconsMini = {
            R.drawable.icn_move_left_mini,
            R.drawable.icn_move_up_mini,
            R.drawable.icn_move_right_mini,
            R.drawable.icn_move_down_mini};
    /**
     * Drives the delete button's touch and hover, sending key events through the IME's action
     * listener and announcing each repeat; a new one is created on every attach.
     */
    public TouchRepeatHandler repeatHandler;
    public LatinIME ime;
    public InputConnection inputConnection;
    public RelativeLayout contentLayout;
    public ClipboardButtonView allOrCutButton;
    public ClipboardButtonView pasteButton;
    public ClipboardButtonView copyButton;
    public ClipboardButtonClickRepeatView deleteButton;
    /**
     * True when the editor has a non-empty selection; set from getSelectedText on attach and from
     * start != end in onSizeChanged, and decides whether the first action button cuts or selects
     * all.
     */
    public boolean hasSelection;
    /**
     * Whether one character exists before or after the cursor, read on attach and on each
     * selection change; without a selection, left and up moves are skipped while hasTextBefore is
     * false, and right and down while hasTextAfter is false.
     */
    public boolean hasTextBefore;
    public boolean hasTextAfter;
    /**
     * When true, arrow moves are sent with shift held so they extend the selection, and
     * updateColors paints the select button and arrows in the highlight colors. It starts equal to
     * hasSelection on attach and is reset on detach.
     */
    public boolean selectMode;
    public boolean darkTheme;
    public boolean miuiTheme;
    /**
     * Last selection bounds passed to onSizeChanged; both stay 0 until the first callback and
     * return to 0 on detach, and copy collapses the selection only when they are not both 0.
     */
    public int selectionStart = 0;
    public int selectionEnd = 0;
    public TextView selectText;
    public SelectedSectorCircleView sectorView;
    /**
     * Arrow drawables for idle mode, tinted by iconTint; they are null until applyTheme runs,
     * which updateColors checks before using them.
     */
    public Drawable[] idleArrows;

    /**
     * Arrow drawables for select mode, always drawn in the highlight color whatever the pressed
     * state.
     */
    public Drawable[] selectArrows;
    public int normalIconColor;
    public int normalBackgroundColor;
    public int highlightColor;
    /**
     * Select button label color in select mode; white until applyTheme sets it from the theme or
     * the fixed palette.
     */
    public int pressedTextColor = Color.WHITE;
    public Drawable backgroundDrawable;
    public ColorStateList iconTint;
    /**
     * Icons that updateSelectButton swaps in: cut while text is selected, select all otherwise.
     */
    public TintedDrawable cutIcon;
    public TintedDrawable selectAllIcon;
    public RepeatClickImageView leftButton;
    public RepeatClickImageView upButton;
    public RepeatClickImageView rightButton;
    public RepeatClickImageView downButton;
    /**
     * The four arrow buttons in the same order as arrowIcons, filled in by onFinishInflate.
     */
    public RepeatClickImageView[] arrowViews;
    public WindowAccessibilityDelegate windowDelegate;
    public AccessibilityBinder accessibilityBinder;

    /**
     * When accessibility is on at construction, binds this view to an AccessibilityBinder and
     * registers it as the window delegate helper; announce creates the binding later if
     * accessibility is on by then.
     */
    public CandidateCursorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
            accessibilityBinder = new AccessibilityBinder(this);
            AccessibilityHelperManager.getInstance().attachHelper(AccessibilityHelperManager.WINDOW_DELEGATE, accessibilityBinder);
            windowDelegate = (WindowAccessibilityDelegate) accessibilityBinder.windowDelegate;
        }
    }

    // Whether the current keyboard is lower than the compact threshold for this orientation.
    public static boolean isCompactKeyboard() {
        int compactHeight;
        if (DensityUtil.isLandscape(App.getInstance())) {
            KeyboardHeightManager.updateOnConfigChange(App.getInstance());
            compactHeight = KeyboardHeightManager.landscapeTotalHeight;
        } else {
            KeyboardHeightManager.updateOnConfigChange(App.getInstance());
            compactHeight = KeyboardHeightManager.portraitTotalHeight;
        }
        // The threshold is the total height for the current orientation, and it is compared
        // against scaledHeight while the keyboard is shown, otherwise against keyboardTotalHeight.
        // Example: a threshold of 800 and a scaled height of 760 give true, so smaller icons and
        // reduced sizes are used.
        float threshold = compactHeight;
        KeyboardHeightManager.updateOnConfigChange(App.getInstance());
        return (KeyboardModeState.isKeyboardShown() ? KeyboardHeightManager.scaledHeight
                : KeyboardHeightManager.keyboardTotalHeight) < threshold;
    }

    /** The newest clip of the clipboard history (what the keyboard's copy or cut stored last), or null. */
    static String storedClipText() {
        ArrayList<ClipManager.ClipData> clips = ClipDataStore.normalClips;
        // A null history list and an empty one are treated alike, which makes both paste paths
        // skip input.
        return clips == null || clips.isEmpty() ? null : clips.get(0).getContent();
    }

    /**
     * Logs one event tagged with the current router name plus the suffix |TextEditing; it is
     * called on every click and on each delete repeat.
     */
    public static void logTextEditing() {
        EventLogger.logEvent(201121,
                ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).getRouterName() + "|TextEditing");
    }

    /**
     * The two arguments are the editor's selection bounds. The method re-reads one character on
     * each side of the cursor, stores the bounds and swaps the select-all or cut icon to match.
     * Equal bounds such as 5 and 5 mean no selection.
     */
    @Override
    public final void onSizeChanged(int selectionStart, int selectionEnd) {
        // Without an input connection the text flags keep their previous values.
        if (inputConnection != null) {
            CharSequence nextCharSequence = inputConnection.getTextAfterCursor(1, 1);
            CharSequence prevCharSequence = inputConnection.getTextBeforeCursor(1, 1);
            hasTextBefore = !TextUtils.isEmpty(prevCharSequence);
            hasTextAfter = !TextUtils.isEmpty(nextCharSequence);
        }
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        hasSelection = selectionStart != selectionEnd;
        updateSelectButton();
    }

    /**
     * Speaks text through the window accessibility delegate as a hover-enter event and creates the
     * binder on demand. Nothing is sent when accessibility is off, the helper manager is missing
     * or inactive, or the text is null or empty.
     */
    public final void announce(String text) {
        if (AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
            if (accessibilityBinder == null || accessibilityBinder.windowDelegate == null) {
                accessibilityBinder = new AccessibilityBinder(this);
                AccessibilityHelperManager.getInstance().attachHelper(AccessibilityHelperManager.WINDOW_DELEGATE, accessibilityBinder);
                windowDelegate = (WindowAccessibilityDelegate) accessibilityBinder.windowDelegate;
            }
            AccessibilityHelperManager helperManager = windowDelegate.helperManager;
            if (helperManager != null && helperManager.isAccessibilityActive()) {
                if (!TextUtils.isEmpty(text)) {
                    AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    if (event != null) {
                        event.getText().add(text);
                        windowDelegate.sendAccessibilityEvent(text, event);
                    }
                }
            }
        }
    }

    /**
     * Builds every color, tint and drawable from the theme and stores them in fields for
     * updateColors and updateSelectButton. It must run after onFinishInflate because it writes
     * into sectorView, selectText and the buttons. A null theme leaves all previous values in
     * place.
     */
    public final void applyTheme(ThemeConfig theme) {
        if (theme == null) {
            return;
        }
        int themeStyle = ThemeManager.getInstance().getThemeTypeSetting();
        // These theme styles use a fixed sector and pressed text palette.
        boolean version2t6 = (themeStyle == 2 || themeStyle == 5);
        darkTheme = theme.isDarkTheme();
        miuiTheme = (theme.getInt("convenient", "miui_theme_type")) == 1;
        int iconNormalTextColor;
        int iconPressedTextColor;
        int iconNormalBackgroundColor;
        iconNormalTextColor = theme.getColor("convenient", "setting_icon_color");
        iconPressedTextColor = theme.getColor("convenient", "normal_icon_text_color");
        // A color of 0 counts as unset: normal_icon_text_color replaces setting_icon_color only
        // when it is non-zero, and normal_highlight_color replaces the candidate highlight in the
        // same way.
        if (iconPressedTextColor != 0) {
            iconNormalTextColor = iconPressedTextColor;
        }
        iconPressedTextColor = theme.getColor("candidate", "highlight_color");
        // iconNormalBackgroundColor holds normal_highlight_color only briefly here; it is
        // overwritten with the real background color below.
        iconNormalBackgroundColor = theme.getColor("convenient", "normal_highlight_color");
        if (iconNormalBackgroundColor != 0) {
            iconPressedTextColor = iconNormalBackgroundColor;
        }
        int backgroundNormalColor;
        if (version2t6) {
            backgroundNormalColor = Color.parseColor("#1f000000");
            pressedTextColor = Color.parseColor("#6a4100");
        } else {
            backgroundNormalColor = theme.getColor("convenient", "bottom_background");
            pressedTextColor = theme.getColor("convenient", "convenient_btn_press_text_color");
        }
        // Background of the select button; in a light dynamic theme it is replaced by the
        // convenient background color.
        iconNormalBackgroundColor = theme.getColor("convenient", "setting_icon_background_color");

        if (theme.isDynamicTheme() && !darkTheme) {
            int dynamicBackgroundColor = theme.getColor("convenient", "background");
            iconNormalBackgroundColor = dynamicBackgroundColor;
        }
        normalIconColor = iconNormalTextColor;
        normalBackgroundColor = iconNormalBackgroundColor;
        highlightColor = iconPressedTextColor;
        // The sector circle uses the plain background for its resting sectors and the highlight
        // for the selected one; dynamic themes override the selected color with a fixed neutral
        // resource color.
        sectorView.setNormalColor(backgroundNormalColor);
        sectorView.setSelectedColor(iconPressedTextColor);
        if (theme.isDynamicTheme()) {
            int dynamicHighlightColor = androidx.core.content.res.ResourcesCompat.getColor(App.getInstance().getResources(),
                    R.color.material_dynamic_neutral_variant30, null);
            sectorView.setSelectedColor(dynamicHighlightColor);
        }

        // The select button background must be a GradientDrawable, since it is cast here and in
        // updateColors to recolor it.
        GradientDrawable shape = (GradientDrawable) selectText.getBackground();
        shape.setColor(iconNormalBackgroundColor);

        backgroundDrawable = theme.getDrawable("convenient", "background");

        // The pressed state is listed first because a ColorStateList returns the first matching
        // entry and the empty state set matches every state; in reverse order the pressed color
        // would never show.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{},};
        int[] colors = new int[]{
                iconPressedTextColor,
                iconNormalTextColor,
        };
        iconTint = new ColorStateList(states, colors);
        cutIcon = new TintedDrawable(getResources().getDrawable(R.drawable.icn_cut), iconTint);
        selectAllIcon = new TintedDrawable(getResources().getDrawable(R.drawable.icn_select_all),
                iconTint);
        // The buttons use the highlight color when pressed and the icon color otherwise; the
        // miuiTheme branch below replaces their icons and label tints.
        allOrCutButton.setTextColor4TextView(iconTint);
        copyButton.setIcon(getResources().getDrawable(R.drawable.icn_copy), iconNormalTextColor, iconPressedTextColor);
        pasteButton.setIcon(getResources().getDrawable(R.drawable.icn_paste), iconNormalTextColor, iconPressedTextColor);
        deleteButton.setIcon(getResources().getDrawable(R.drawable.icn_backspace), iconNormalTextColor,
                iconPressedTextColor);
        if (miuiTheme) {
            cutIcon = new TintedDrawable(getResources().getDrawable(R.drawable.preff_miui_icon_cut), iconTint);
            selectAllIcon = new TintedDrawable(getResources().getDrawable(R.drawable.preff_miui_icon_select_all),
                    iconTint);
            copyButton.setIcon(getResources().getDrawable(R.drawable.preff_miui_icon_copy), iconNormalTextColor,
                    iconPressedTextColor);
            pasteButton.setIcon(getResources().getDrawable(R.drawable.preff_miui_icon_paste),
                    iconNormalTextColor, iconPressedTextColor);
            deleteButton.setIcon(getResources().getDrawable(R.drawable.preff_miui_icon_delete), iconNormalTextColor,
                    iconPressedTextColor);
            int miuiIconSelectColor;
            if (darkTheme) {
                miuiIconSelectColor = iconPressedTextColor;
            } else {
                miuiIconSelectColor = App.getInstance().getResources().getColor(R.color.miui_high_light_color);
            }
            int unablePressedTextColor =
                    App.getInstance().getResources().getColor(R.color.miui_language_sub_title_text_color);
            // This local shadows the field of the same name, so this branch leaves the field set
            // above unchanged.
            int pressedTextColor = theme.getColor("convenient", "normal_icon_text_color");
            if (pressedTextColor != 0) {
                unablePressedTextColor = pressedTextColor;
            }
            ColorStateList miuiIconTint = ColorStateUtils.create(miuiIconSelectColor, miuiIconSelectColor,
                    unablePressedTextColor);
            allOrCutButton.setTextColor4TextView(miuiIconTint);
            copyButton.setTextColor4TextView(miuiIconTint);
            pasteButton.setTextColor4TextView(miuiIconTint);
            deleteButton.setTextColor4TextView(miuiIconTint);
        }
        // A single entry with the empty state set, so select-mode arrows keep the highlight color
        // whether pressed or not.
        ColorStateList selectTint = new ColorStateList(new int[][]{new int[0]}, new int[]{iconPressedTextColor});
        idleArrows = new Drawable[arrowIcons.length];
        selectArrows = new Drawable[arrowIcons.length];
        // Each of the four icons takes its mini resource when isCompactKeyboard() returns true;
        // both arrays of drawables are rebuilt on every theme application.
        for (int i = 0; i < arrowIcons.length; i++) {
            int arrowIconID = arrowIcons[i];
            if (isCompactKeyboard()) {
                arrowIconID = arrowIconsMini[i];
            }
            selectArrows[i] = new TintedDrawable(getResources().getDrawable(arrowIconID), selectTint);
            idleArrows[i] = new TintedDrawable(getResources().getDrawable(arrowIconID), iconTint);
        }
        // The view gets the theme background only when DragUtils allows a drag on it; a
        // sub_candidate_item_page_bg drawable, when the theme has one, replaces either choice.
        if (DragUtils.canStartDrag(this)) {
            setBackgroundDrawable(theme.getDrawable("convenient", "background"));
        } else {
            setBackgroundDrawable(null);
        }
        Drawable selectorItemBackground = theme.getDrawable("convenient", "sub_candidate_item_page_bg");
        if (selectorItemBackground != null) {
            setBackgroundDrawable(selectorItemBackground);
        }
    }

    /**
     * Vibrates, announces the direction and sends the matching arrow key, then refreshes the
     * select-all or cut icon. With no selection and a connection that is not a ClipPopCallback,
     * moves toward an empty side are dropped after the announcement. Example: with the caret at
     * the start of a field and no selection, hasTextBefore is false, so left and up announce but
     * send nothing.
     */
    public final void onCursorClick(View v) {
        FeedbackSoundManager.getInstance().vibrateFromSettings();
        // The text flags come from the last onSizeChanged or attach, not from a fresh read of the
        // editor.
        boolean needCheckCursor = !hasSelection && !(this.inputConnection instanceof ClipPopCallback);
        int id = v.getId();
        if (id == R.id.btn_cursor_left) {
            announce(getResources().getString(R.string.accessibility_clip_left_text));
            SessionLogHelper.getInstance().enablePickupFlag();
            if (needCheckCursor && !hasTextBefore) {
                return;
            }
            sendArrowKey(KeyEvent.KEYCODE_DPAD_LEFT);
            updateSelectButton();
        } else if (id == R.id.btn_cursor_up) {
            announce(getResources().getString(R.string.accessibility_clip_up_text));
            SessionLogHelper.getInstance().enablePickupFlag();
            if (needCheckCursor && !hasTextBefore) {
                return;
            }
            sendArrowKey(KeyEvent.KEYCODE_DPAD_UP);
            updateSelectButton();
        } else if (id == R.id.btn_cursor_right) {
            announce(getResources().getString(R.string.accessibility_clip_right_text));
            SessionLogHelper.getInstance().enablePickupFlag();
            if (needCheckCursor && !hasTextAfter) {
                return;
            }
            sendArrowKey(KeyEvent.KEYCODE_DPAD_RIGHT);
            updateSelectButton();
        } else if (id == R.id.btn_cursor_down) {
            announce(getResources().getString(R.string.accessibility_clip_down_text));
            SessionLogHelper.getInstance().enablePickupFlag();
            if (needCheckCursor && !hasTextAfter) {
                return;
            }
            sendArrowKey(KeyEvent.KEYCODE_DPAD_DOWN);
            updateSelectButton();
        }
    }

    /**
     * Receives the CLIP_CHANGED events registered on attach and does nothing with them.
     */
    @Override
    public final void onEvent(EventListener.EventType type) {
    }

    /**
     * Marks the arrow view pressed, reports the press and highlights its sector. The indices are 2
     * left, 3 up, 4 right and 5 down, in the same left, up, right, down order as arrowViews.
     */
    public final void onCursorPressed(View v) {
        v.setPressed(true);
        int id = v.getId();
        // The sector view highlights the sector with the given direction index.
        if (id == R.id.btn_cursor_left) {
            SessionLogHelper.getInstance().enablePickupFlag();
            StatisticHelper.report(100379, null);
            sectorView.setDirection(2);
        } else if (id == R.id.btn_cursor_up) {
            SessionLogHelper.getInstance().enablePickupFlag();
            StatisticHelper.report(100368, null);
            sectorView.setDirection(3);
        } else if (id == R.id.btn_cursor_right) {
            SessionLogHelper.getInstance().enablePickupFlag();
            StatisticHelper.report(100369, null);
            sectorView.setDirection(4);
        } else if (id == R.id.btn_cursor_down) {
            SessionLogHelper.getInstance().enablePickupFlag();
            StatisticHelper.report(100370, null);
            sectorView.setDirection(5);
        }
    }

    /**
     * Does nothing without an IME or its input connection. In select mode it wraps the arrow in a
     * left-shift down and up so the editor extends the selection. Otherwise it first finishes the
     * input logic's current input, then sends a plain down-up arrow through the IME.
     */
    public final void sendArrowKey(int keyCode) {
        if (ime != null && ime.getInputConnection() != null) {
            if (selectMode) {
                ime.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
            } else {
                ((InputLogic) ime.controller.inputLogic).finishInput();
            }
            if (ime != null) {
                if (selectMode) {
                    // In select mode the arrow is sent with shift held so the selection extends.
                    InputConnection ic = ime.getInputConnection();
                    if (ic != null) {
                        long when = SystemClock.uptimeMillis();
                        // Both events carry META_SHIFT_ON, the soft-keyboard and keep-touch-mode
                        // flags and the virtual keyboard device id; the up event reuses the down
                        // time.
                        ic.sendKeyEvent(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, keyCode,
                                0, KeyEvent.META_SHIFT_ON, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                        ic.sendKeyEvent(new KeyEvent(when, SystemClock.uptimeMillis(),
                                KeyEvent.ACTION_UP, keyCode, 0, KeyEvent.META_SHIFT_ON,
                                KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                    }
                } else {
                    ime.sendDownUpKeyEvents(keyCode);
                }
            }
            if (selectMode) {
                // It releases the shift pressed before the arrow
                // and must stay after the arrow events, or the selection would not extend.
                ime.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
        }
    }

    /**
     * Shows the cut icon and label while text is selected and select all otherwise; both icons
     * come from applyTheme.
     */
    public final void updateSelectButton() {
        if (hasSelection) {
            allOrCutButton.iconView.setImageDrawable(cutIcon);
            allOrCutButton.setText4TextView(getResources().getString(R.string.clipboard_cut_text));
        } else {
            allOrCutButton.setText4TextView(getResources().getString(R.string.clipboard_select_all_text));
            allOrCutButton.iconView.setImageDrawable(selectAllIcon);
        }
    }

    /**
     * Recolors the select button and arrows for selectMode. While selecting it uses the highlight
     * background, the pressedTextColor label and selectArrows; otherwise it uses
     * normalBackgroundColor, normalIconColor and idleArrows. The handlers call it after each
     * selectMode change so the look tracks the mode.
     */
    public final void updateColors() {
        Drawable[] drawables;
        int backgroundColor;
        int textColor;
        if (selectMode) {
            drawables = selectArrows;
            backgroundColor = highlightColor;
            textColor = pressedTextColor;
        } else {
            drawables = idleArrows;
            backgroundColor = normalBackgroundColor;
            textColor = normalIconColor;
        }
        GradientDrawable selectButtonShape = (GradientDrawable) selectText.getBackground();
        selectButtonShape.setColor(backgroundColor);
        // With miuiTheme the label color ignores the values above: it is the sub-title resource
        // color, replaced by a non-zero normal_icon_text_color, and white while selecting.
        if (miuiTheme) {
            textColor = App.getInstance().getResources().getColor(R.color.miui_language_sub_title_text_color);
            ThemeConfig theme = ThemeManager.getInstance().currentTheme;
            if (theme != null) {
                int pressedTextColor = theme.getColor("convenient", "normal_icon_text_color");
                if (pressedTextColor != 0) {
                    textColor = pressedTextColor;
                }
            }
            if (selectMode) {
                textColor = Color.WHITE;
            }
        }
        selectText.setTextColor(textColor);
        // The arrow drawables exist once a theme has been applied.
        for (int i = 0, length = drawables == null ? 0 : arrowViews.length; i < length; i++) {
            // arrowViews[i] takes drawables[i], so both must follow the left, up, right, down
            // order.
            arrowViews[i].setImageDrawable(drawables[i]);
        }
    }

    /**
     * Rebuilds colors and icons and applies them to the buttons and arrows, then drops the
     * sector's bitmap cache and resets it to direction 1, the same value set on inflate.
     */
    @Override
    public final void onThemeChanged(final ThemeConfig theme) {
        DensityUtil.isLandscape(App.getInstance());

        applyTheme(theme);

        updateSelectButton();
        updateColors();
        if (sectorView != null) {
            if (sectorView.bitmapCache != null) {
                sectorView.bitmapCache.clear();
                sectorView.bitmapCache = null;
            }
            sectorView.setDirection(1);
        }
    }

    /**
     * Wires the panel to the current IME each time it is shown: listeners, delete repeat, initial
     * selection state, theme, then sizes scaled for compact keyboards. applyTheme must come before
     * updateSelectButton and updateColors, which use the drawables it builds.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        StatisticHelper.report(100760, null);
        ThemeManager.getInstance().addThemeListener(this, true);
        EventDispatcher.getInstance().register(this, EventListener.EventType.CLIP_CHANGED);
        ime = InputViewSwitcher.instance.ime;
        // The delete key is driven by repeatHandler instead of onClick; each repeat is announced,
        // logged and reported.
        repeatHandler = new TouchRepeatHandler(App.getInstance());
        repeatHandler.keyHandler = ime.controller.actionListener;
        repeatHandler.listener = new TouchRepeatHandler.RepeatListener() {
            @Override
            public void onRepeat() {
                announce(getResources().getString(R.string.clipboard_delete_text));
                SessionLogHelper.getInstance().enablePickupFlag();
                StatisticHelper.report(100375, null);
                CandidateCursorView.logTextEditing();
            }
        };
        deleteButton.setOnTouchListener(repeatHandler);
        deleteButton.setOnHoverListener(repeatHandler);
        // Key code of the delete key.
        deleteButton.setTag(-5);
        if (ime != null) {
            this.inputConnection = ime.getInputConnection();
            ArrayList<LatinIME.SizeListener> listeners = ime.sizeListeners;
            if (listeners != null) {
                listeners.add(this);
            }
        }
        if (inputConnection != null) {
            // Flag 1 asks for the selection with styles, and any non-empty result counts as a
            // selection; selectionStart and selectionEnd stay 0 until onSizeChanged supplies them.
            hasSelection = !TextUtils.isEmpty(inputConnection.getSelectedText(1));
        }
        // Opening the panel with text already selected starts in select mode, so the arrows extend
        // that selection.
        selectMode = hasSelection;
        boolean orientation = DensityUtil.isLandscape(App.getInstance());

        applyTheme(ThemeManager.getInstance().currentTheme);

        updateSelectButton();
        updateColors();
        if (inputConnection != null) {
            CharSequence nextCharSequence = inputConnection.getTextAfterCursor(1, 1);
            CharSequence prevCharSequence = inputConnection.getTextBeforeCursor(1, 1);
            hasTextBefore = !TextUtils.isEmpty(prevCharSequence);
            hasTextAfter = !TextUtils.isEmpty(nextCharSequence);
        }

        // contentWeight scales the select button, the sector and the arrow paddings; resetWidget
        // scales the content width. Both stay 1 on a normal keyboard, while a compact keyboard
        // uses 0.79 and 0.9 in portrait and 0.75 and 0.8 in landscape.
        float contentWeight = 1f;

        float resetWidget = 1.0f;
        if (isCompactKeyboard()) {
            contentWeight = 0.79f;
            if (orientation) {
                contentWeight = 0.75f;
            }
        }
        if (isCompactKeyboard()) {
            resetWidget = 0.9f;

            if (orientation) {
                resetWidget = 0.8f;
            }
        }

        ViewGroup.LayoutParams selectTextParams = selectText.getLayoutParams();
        // Example: a 60 px select button dimension at weight 0.75 gives 45 px, and the sector's
        // undrawn radius becomes 45 / 2 = 22 by integer division.
        int buttonSize = (int) (getResources().getDimension(R.dimen.dimen_clipboard_select_btn_size) * contentWeight);
        selectTextParams.width = buttonSize;
        selectTextParams.height = buttonSize;

        sectorView.requestLayout();
        ViewGroup.LayoutParams sectorParams = sectorView.getLayoutParams();
        int sectorSize = (int) (getResources().getDimension(R.dimen.dimen_clipboard_direction_circle_width) * contentWeight);
        sectorParams.width = sectorSize;
        sectorParams.height = sectorSize;
        sectorView.setUnDrawRadius(buttonSize / 2);
        sectorView.requestLayout();

        int btnMarginDouble =
                (int) (getResources().getDimension(R.dimen.dimen_clipboard_direction_btn_margin_double) *
                        contentWeight);
        int btnMarginBig =
                (int) (getResources().getDimension(R.dimen.dimen_clipboard_direction_btn_margin_big) *
                        contentWeight);
        int btnMarginSmall =
                (int) (getResources().getDimension(R.dimen.dimen_clipboard_direction_btn_margin_small) *
                        contentWeight);
        // Each arrow gets the big padding on its outer side, the small one on the side facing the
        // center and the double one on both remaining sides; start and end are used so the padding
        // mirrors in right-to-left layouts.
        leftButton.setPaddingRelative(btnMarginBig, btnMarginDouble, btnMarginSmall, btnMarginDouble);
        upButton.setPaddingRelative(btnMarginDouble, btnMarginBig, btnMarginDouble, btnMarginSmall);
        downButton.setPaddingRelative(btnMarginDouble, btnMarginSmall, btnMarginDouble, btnMarginBig);
        rightButton.setPaddingRelative(btnMarginSmall, btnMarginDouble, btnMarginBig, btnMarginDouble);

        int marginBottom = (int) (getResources().getDimension(R.dimen.dimen_clipboard_border_margin_top));

        // Weight 0.75 occurs only on a compact landscape keyboard, where these button margins are
        // doubled.
        if (contentWeight == 0.75f) {
            marginBottom *= 2;
        }
        // The buttons get this margin on the top, top and bottom, top, and bottom sides
        // respectively, and each then requests a new layout.
        LayoutUtils.setMargins((RelativeLayout.LayoutParams) allOrCutButton.getLayoutParams(), 0,
                marginBottom, 0, 0);
        allOrCutButton.requestLayout();
        LayoutUtils.setMargins((RelativeLayout.LayoutParams) copyButton.getLayoutParams(), 0, marginBottom,
                0, marginBottom);
        copyButton.requestLayout();
        LayoutUtils.setMargins((RelativeLayout.LayoutParams) pasteButton.getLayoutParams(), 0, marginBottom,
                0, 0);
        pasteButton.requestLayout();
        LayoutUtils.setMargins((RelativeLayout.LayoutParams) deleteButton.getLayoutParams(), 0, 0, 0,
                marginBottom);
        deleteButton.requestLayout();
        contentLayout.getLayoutParams().width =
                (int) (getResources().getDimension(R.dimen.dimen_clipboard_content_width) *
                        resetWidget);
        contentLayout.requestLayout();
    }

    /**
     * Handles the four action buttons, refreshing the input connection from the IME first because
     * the IME's connection may differ from the cached one. Each action vibrates and clears the
     * paste button's pressed state. When InputViewSwitcher.canShowEmojiSearch() is true, it shows
     * a not-supported toast naming the action instead of acting.
     */
    @Override
    public final void onClick(View view) {
        if (ime != null && inputConnection != ime.getInputConnection()) {
            inputConnection = ime.getInputConnection();
        }
        logTextEditing();
        int id = view.getId();
        if (id == R.id.btn_cursor_all_or_cut) {
            SessionLogHelper.getInstance().enablePickupFlag();
            FeedbackSoundManager.getInstance().vibrateFromSettings();
            pasteButton.setPressed(false);
            boolean isTranslated = InputViewSwitcher.instance.canShowEmojiSearch();
            if (isTranslated) {
                String selctString = getResources().getString(R.string.candidate_select_all);
                // The second format argument is a one-character string built from a Unicode code
                // point.
                String all = getContext().getString(R.string.translate_no_support, selctString,
                        new String(Character.toChars(0x1f62d)));
                ToastHelper.getInstance().show(Toast.LENGTH_SHORT, all);
                return;
            }
            if (inputConnection == null || ime == null) {
                return;
            }
            // Cut leaves select mode and marks paste pressed. Without a selection, select mode is
            // entered only if a character exists on either side of the cursor, but selectAll is
            // sent either way.
            if (hasSelection) {
                StatisticHelper.report(100372, null);
                inputConnection.performContextMenuAction(android.R.id.cut);
                selectMode = false;
                updateColors();
                pasteButton.setPressed(true);
            } else {
                StatisticHelper.report(100371, null);
                CharSequence nextCharSequence = inputConnection.getTextAfterCursor(1, 1);
                CharSequence prevCharSequence = inputConnection.getTextBeforeCursor(1, 1);
                if (!TextUtils.isEmpty(nextCharSequence) || !TextUtils.isEmpty(prevCharSequence)) {
                    selectMode = true;
                    updateColors();
                }
                inputConnection.performContextMenuAction(android.R.id.selectAll);
            }

        } else if (id == R.id.btn_cursor_copy) {
            SessionLogHelper.getInstance().enablePickupFlag();
            FeedbackSoundManager.getInstance().vibrateFromSettings();
            pasteButton.setPressed(false);
            boolean isTranslated = InputViewSwitcher.instance.canShowEmojiSearch();
            if (isTranslated) {
                String selctString = getResources().getString(R.string.candidate_copy);
                String all = getContext().getString(R.string.translate_no_support, selctString,
                        new String(Character.toChars(0x1f62d)));
                ToastHelper.getInstance().show(Toast.LENGTH_SHORT, all);
                return;
            }

            // Copy acts only with a selection, yet select mode is left regardless, so pressing
            // copy with nothing selected just exits select mode.
            if (inputConnection != null) {
                StatisticHelper.report(100373, null);
                if (hasSelection) {
                    inputConnection.performContextMenuAction(android.R.id.copy);
                    pasteButton.setPressed(true);

                    // Collapse the selection to its end after copying.
                    if ((selectionStart != 0 || selectionEnd != 0) && ime != null) {
                        inputConnection.setSelection(selectionEnd, selectionEnd);
                    }
                }
                if (selectMode) {
                    selectMode = false;
                    updateColors();
                }
            }

        } else if (id == R.id.btn_cursor_paste) {
            SessionLogHelper.getInstance().enablePickupFlag();
            FeedbackSoundManager.getInstance().vibrateFromSettings();
            pasteButton.setPressed(false);
            boolean isTranslated = InputViewSwitcher.instance.canShowEmojiSearch();
            if (isTranslated) {
                String selctString = getResources().getString(R.string.candidate_paste);
                String all = getContext().getString(R.string.translate_no_support, selctString,
                        new String(Character.toChars(0x1f62d)));
                ToastHelper.getInstance().show(Toast.LENGTH_SHORT, all);
                return;
            }
            // Paste takes the newest clip of the keyboard's clipboard history; none does nothing.
            if (ime != null && storedClipText() != null) {
                ime.controller.onTextInput(0, storedClipText());
            }

        } else if (id == R.id.btn_cursor_select) {
            SessionLogHelper.getInstance().enablePickupFlag();
            FeedbackSoundManager.getInstance().vibrateFromSettings();
            pasteButton.setPressed(false);
            boolean isTranslated = InputViewSwitcher.instance.canShowEmojiSearch();
            if (isTranslated) {
                String selctString = getResources().getString(R.string.candidate_select);
                String all = getContext().getString(R.string.translate_no_support, selctString,
                        new String(Character.toChars(0x1f62d)));
                ToastHelper.getInstance().show(Toast.LENGTH_SHORT, all);
                return;
            }
            if (selectMode) {
                StatisticHelper.report(100378, null);
            } else {
                StatisticHelper.report(100377, null);
            }
            // Toggling off with a selection collapses it to selectionEnd, using the bounds from
            // the last onSizeChanged; toggling on only recolors.
            selectMode = !selectMode;
            updateColors();
            if (!selectMode) {
                if (!hasSelection) {
                    return;
                }
                inputConnection.setSelection(selectionEnd, selectionEnd);
            }
        }
    }

    /**
     * Undoes the attach registrations and resets the selection state so the next attach starts
     * from the editor's real selection; the sector's bitmap cache is dropped as it is on a theme
     * change.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArrayList<LatinIME.SizeListener> listeners = ime.sizeListeners;
        if (listeners != null) {
            listeners.remove(this);
        }
        ThemeManager.getInstance().removeThemeListener(this);
        EventDispatcher.getInstance().unregister(this, EventListener.EventType.CLIP_CHANGED);
        selectMode = false;
        hasSelection = false;
        selectionStart = 0;
        selectionEnd = 0;

        if (sectorView != null) {
            if (sectorView.bitmapCache != null) {
                sectorView.bitmapCache.clear();
                sectorView.bitmapCache = null;
            }
        }
    }

    /**
     * Looks up the child views and wires clicks and hovers for the four action buttons and repeat
     * listeners for the arrows; onAttachedToWindow hooks the delete button to repeatHandler.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.clipboard_content_layout);
        allOrCutButton = findViewById(R.id.btn_cursor_all_or_cut);
        pasteButton = findViewById(R.id.btn_cursor_paste);
        deleteButton = findViewById(R.id.btn_cursor_delete);
        copyButton = findViewById(R.id.btn_cursor_copy);
        selectText = findViewById(R.id.btn_cursor_select);
        leftButton = findViewById(R.id.btn_cursor_left);
        upButton = findViewById(R.id.btn_cursor_up);
        rightButton = findViewById(R.id.btn_cursor_right);
        downButton = findViewById(R.id.btn_cursor_down);

        allOrCutButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        selectText.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        allOrCutButton.setOnHoverListener(this);
        pasteButton.setOnHoverListener(this);
        selectText.setOnHoverListener(this);
        copyButton.setOnHoverListener(this);

        leftButton.setOnClickRepeatListener(this);
        upButton.setOnClickRepeatListener(this);
        rightButton.setOnClickRepeatListener(this);
        downButton.setOnClickRepeatListener(this);


        sectorView = findViewById(R.id.sscv_game_control);
        sectorView.setDirection(1);
        // The undrawn radius is half the unscaled select button size here; onAttachedToWindow
        // recomputes it from the scaled size.
        sectorView.setUnDrawRadius(getResources().getDimensionPixelOffset(R.dimen.dimen_clipboard_select_btn_size) / 2);

        // Indices must match arrowIcons: 0 left, 1 up, 2 right, 3 down.
        arrowViews = new RepeatClickImageView[4];
        arrowViews[0] = leftButton;
        arrowViews[1] = upButton;
        arrowViews[2] = rightButton;
        arrowViews[3] = downButton;

    }

    /**
     * Returns false and does nothing when a physical keyboard is present; otherwise it consumes
     * every hover event. Hover enter announces the button and presses all-or-cut or copy. Hover
     * exit performs the same action as onClick for that button, then releases all-or-cut and copy.
     */
    @Override
    public final boolean onHover(View v, MotionEvent event) {
        InputViewSwitcher instance = InputViewSwitcher.instance;
        if (DeviceUtil.hasPhysicalKeyboard(App.getInstance())) {
            return false;
        }
        if (ime != null && inputConnection != ime.getInputConnection()) {
            inputConnection = ime.getInputConnection();
        }
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            int id = v.getId();
            if (id == R.id.btn_cursor_all_or_cut) {
                allOrCutButton.setPressed(true);
                if (hasSelection) {
                    announce(getResources().getString(R.string.clipboard_cut_text));
                } else {
                    announce(getResources().getString(R.string.clipboard_select_all_text));
                }
            } else if (id == R.id.btn_cursor_copy) {
                copyButton.setPressed(true);
                announce(getResources().getString(R.string.clipboard_copy_text));
            } else if (id == R.id.btn_cursor_paste) {
                announce(getResources().getString(R.string.clipboard_paste_text));
            } else if (id == R.id.btn_cursor_select) {
                announce(getResources().getString(R.string.accessibility_clipboard_select_text));
            }
        }

        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            int id = v.getId();
            if (id == R.id.btn_cursor_all_or_cut) {
                String selctString = getResources().getString(R.string.candidate_select_all);
                SessionLogHelper.getInstance().enablePickupFlag();
                FeedbackSoundManager.getInstance().vibrateFromSettings();
                pasteButton.setPressed(false);
                boolean isTranslated = instance.canShowEmojiSearch();
                if (isTranslated) {
                    String all = getContext().getString(R.string.translate_no_support, selctString,
                            new String(Character.toChars(0x1f62d)));
                    ToastHelper.getInstance().show(Toast.LENGTH_SHORT, all);
                    return true;
                }
                // A missing connection or IME skips the action, but the button is still released
                // below.
                if (inputConnection != null && ime != null) {
                    if (hasSelection) {
                        StatisticHelper.report(100372, null);
                        inputConnection.performContextMenuAction(android.R.id.cut);
                        selectMode = false;
                        updateColors();
                        pasteButton.setPressed(true);
                            } else {
                        StatisticHelper.report(100371, null);
                        CharSequence nextCharSequence = inputConnection.getTextAfterCursor(1, 1);
                        CharSequence prevCharSequence = inputConnection.getTextBeforeCursor(1, 1);
                        if (!TextUtils.isEmpty(nextCharSequence) || !TextUtils.isEmpty(prevCharSequence)) {
                            selectMode = true;
                            updateColors();
                        }
                        inputConnection.performContextMenuAction(android.R.id.selectAll);
                    }
                }
                allOrCutButton.setPressed(false);
            } else if (id == R.id.btn_cursor_copy) {
                String selctString = getResources().getString(R.string.candidate_copy);
                SessionLogHelper.getInstance().enablePickupFlag();
                FeedbackSoundManager.getInstance().vibrateFromSettings();
                pasteButton.setPressed(false);
                boolean isTranslated = instance.canShowEmojiSearch();
                if (isTranslated) {
                    String all = getContext().getString(R.string.translate_no_support, selctString,
                            new String(Character.toChars(0x1f62d)));
                    ToastHelper.getInstance().show(Toast.LENGTH_SHORT, all);
                    return true;
                }

                if (inputConnection != null) {
                    StatisticHelper.report(100373, null);
                    if (hasSelection) {
                        inputConnection.performContextMenuAction(android.R.id.copy);
                        pasteButton.setPressed(true);

                        if ((selectionStart != 0 || selectionEnd != 0) && ime != null) {
                            inputConnection.setSelection(selectionEnd, selectionEnd);
                        }
                    }
                    if (selectMode) {
                        selectMode = false;
                        updateColors();
                    }
                }
                copyButton.setPressed(false);
            } else if (id == R.id.btn_cursor_paste) {
                String selctString = getResources().getString(R.string.candidate_paste);
                SessionLogHelper.getInstance().enablePickupFlag();
                FeedbackSoundManager.getInstance().vibrateFromSettings();
                pasteButton.setPressed(false);
                boolean isTranslated = instance.canShowEmojiSearch();
                if (isTranslated) {
                    String all = getContext().getString(R.string.translate_no_support, selctString,
                            new String(Character.toChars(0x1f62d)));
                    ToastHelper.getInstance().show(Toast.LENGTH_SHORT, all);
                    return true;
                }

                if (ime != null && storedClipText() != null) {
                    ime.controller.onTextInput(0, storedClipText());
                }
            } else if (id == R.id.btn_cursor_select) {
                String selctString = getResources().getString(R.string.candidate_select);
                SessionLogHelper.getInstance().enablePickupFlag();
                FeedbackSoundManager.getInstance().vibrateFromSettings();
                pasteButton.setPressed(false);
                boolean isTranslated = instance.canShowEmojiSearch();
                if (isTranslated) {
                    String all = getContext().getString(R.string.translate_no_support, selctString,
                            new String(Character.toChars(0x1f62d)));
                    ToastHelper.getInstance().show(Toast.LENGTH_SHORT, all);
                    return true;
                }
                if (selectMode) {
                    StatisticHelper.report(100378, null);
                } else {
                    StatisticHelper.report(100377, null);
                }
                selectMode = !selectMode;
                updateColors();
                // As in onClick, leaving select mode collapses an existing selection to
                // selectionEnd.
                if (!selectMode) {
                    if (!hasSelection) {
                        return true;
                    }
                    inputConnection.setSelection(selectionEnd, selectionEnd);
                }
            }
        }
        return true;
    }
}
