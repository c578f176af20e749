/*
 * Builds the candidate-area panel that lists the enabled input languages, and switches the
 * keyboard to the language a user taps. onFinishInflate turns the enabled subtypes into
 * SubtypeItem rows and hands them to LanguageAdapter inside a wrapper adapter. It adds a
 * mixed-input header when there are at least two rows, and a "more" footer below the list. Each
 * row has two click areas. The checkbox listener moves the selection, switches the IME, loads the
 * dictionary and refreshes the keys. The layout listener opens a keyboard-layout side view and
 * stores the list's scroll position, which the next onFinishInflate restores. Theme changes arrive
 * through the ThemeListener that is registered only while the view is attached.
 */
package com.brirevel.kb.inputview.candidate.subcandidate;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import com.brirevel.kb.inputview.candidate.CandidateDividerView;
import com.brirevel.kb.settings.InputMethodSubtypeSettingActivity;
import com.brirevel.kb.settings.InputMethodSubtypeSettingActivity.SubtypeItem;
import com.brirevel.kb.util.AdaptiveCurvedUtil;
import com.brirevel.kb.util.ColorStateUtils;
import com.brirevel.kb.util.FoldableDeviceUtil;
import com.brirevel.kb.util.SwitchStyler;
import com.brirevel.kb.util.ToastHelper;
import com.brirevel.kb.widget.switchbutton.SwitchButton;

import app.App;
import app.AppConfigHolder;
import app.theme.ApkTheme;
import app.theme.CustomZipTheme;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

import app.util.ColorStateUtil;
import app.util.FileUtils;

import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardModeState;
import app.candidate.control.KeyboardResetClickListener;
import app.candidate.control.SaveLayoutClickListener;

import app.dorritec.KeyboardActionListener;

import app.prefs.process.PrefUtils;
import config.PrefNames;

import drag.guard.DragUtils;
import mushroom.MixedInputCheckListener;
import mushroom.MoreClickListener;
import mushroom.MoreTouchListener;

import startup.StartManager;

import compat.CompatHelper;

import config.AppConfig2;
import subtype.ImeInfo;

import adapter.EmojiPageAdapterWrapper;
import tint.TintedDrawable;

import storage.PathConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A LinearLayout whose inflated children include the RecyclerView with id list. The footer is
 * appended after them, so it sits below the list.
 */
public class CandidateMushroomLanguageView extends LinearLayout implements ThemeListener {
    public RecyclerView recyclerView;
    /**
     * The same list object is passed to LanguageAdapter as items, so a selected flag changed
     * through adapter.items is also seen here.
     */
    public ArrayList subtypeItems;
    /**
     * Shared by every row's clickable_area. The SubtypeItem is read from the checkbox tag that
     * onBindViewHolder sets, so the checkbox must be a descendant of the clicked area.
     */
    public final View.OnClickListener checkboxClickListener = new View.OnClickListener() {
        public final void onClick(View view) {
            ImageView checkboxView = view.findViewById(R.id.checkbox);
            if (checkboxView != null) {
                InputMethodSubtypeSettingActivity.SubtypeItem subtypeItem = (InputMethodSubtypeSettingActivity.SubtypeItem) checkboxView.getTag();
                // Nothing happens for a row with no bound item or no language, or if the found
                // view is not the checkbox.
                if (subtypeItem != null && subtypeItem.language != null && checkboxView.getId() == R.id.checkbox) {
                    ThemeConfig themeConfig = ThemeManager.getInstance().currentTheme;
                    // The extra hint appears only with an APK theme whose skinName is piano, and
                    // only for a variant that isSpecialVariant rejects. Every other theme goes
                    // straight to the selection change.
                    if (themeConfig != null && (themeConfig instanceof ApkTheme) && TextUtils.equals(((ApkTheme) themeConfig).skinName, "piano") && !InputMethodSubtypeSettingActivity.isSpecialVariant(subtypeItem.variant)) {
                        String text = App.getInstance().getString(R.string.mushroom_language_change_hint_piano) + " " + subtypeItem.variant + ".";
                        // One toast is reused while the text stays the same. A new text cancels
                        // the old toast first, so hints do not queue up.
                        if (toast == null || !TextUtils.equals(text, toastText)) {
                            Toast oldToast = toast;
                            if (oldToast != null) {
                                oldToast.cancel();
                            }
                            toastText = text;
                            toast = Toast.makeText(App.getInstance(), toastText, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        DefaultTheme.sendThemeUpdateBroadcast();
                    }
                    int previousPosition = CandidateMushroomLanguageView.this.selectedPosition;
                    // A value of -1 means there is no previous selection to clear. The field
                    // starts at the row pre-selected in onFinishInflate, or 0 if none matched.
                    if (previousPosition != -1) {
                        adapter.items.get(previousPosition).selected = false;
                    }
                    // The tapped checkbox is marked at once; notifyDataSetChanged then rebinds
                    // every row, so the previously selected row's checkbox picks up its cleared
                    // flag.
                    subtypeItem.selected = true;
                    checkboxView.setSelected(true);
                    // The new selection is the tapped item's index in adapter.items. It is used
                    // as an index into adapter.items on the next tap.
                    CandidateMushroomLanguageView.this.selectedPosition = adapter.items.indexOf(subtypeItem);
                    adapter.notifyDataSetChanged();
                    StatisticHelper.report(100180, null);
                    StatisticHelper.report(200064, subtypeItem.language);
                    // The current IME id is read before switchIme, so the statistic event below
                    // can report both the old and the new language.
                    String currentLanguage = AppConfig2.getImeInfo().id;
                    ImeInfo imeInfo = AppConfig2.getImeInfo(subtypeItem.language);
                    // Switches the IME to the item's language and the variant stored for that row.
                    // The new IME's id then selects which dictionary is loaded from its dictionary
                    // path.
                    AppConfig2.switchIme(imeInfo, subtypeItem.variant, false);
                    String languageId = imeInfo.id;
                    DictionaryUtils.loadDictionary(languageId, DictionaryUtils.getDictionaryPath(languageId));
                    // The hint names the new language. Two fixed variants, Full_Key_PinYin and
                    // Full_Key_HandWrite, get fixed labels instead of the item's displayName.
                    ToastHelper.getInstance().show(Toast.LENGTH_SHORT, String.format(CandidateMushroomLanguageView.this.getContext().getString(R.string.mushroom_language_change_hint), "Full_Key_PinYin".equals(subtypeItem.variant) ? "拼音" :
                            ("Full_Key_HandWrite".equals(subtypeItem.variant) ? "手写" : subtypeItem.displayName)));
                    // Only when setRefresh(true) was called, the switcher's lastMode and the
                    // controller's lastViewType are set to -1. A null controller leaves
                    // lastViewType alone.
                    if (refresh) {
                        InputViewSwitcher.instance.lastMode = -1;
                        CandidateViewController candidateViewController = InputViewSwitcher.instance.candidateView;
                        if (candidateViewController != null) {
                            candidateViewController.lastViewType = -1;
                        }
                    }
                    // When an action listener exists, key code -16 is sent as a press and then a
                    // release, before the layout update. With no listener, only the layout update
                    // runs.
                    KeyboardActionListener keyboardActionListener = InputViewSwitcher.instance.ime.controller.actionListener;
                    if (keyboardActionListener != null) {
                        keyboardActionListener.onCodeInput(-16, -1, -1, false);
                        keyboardActionListener.onReleaseKey(-16, false);
                    }
                    // The keys take the new language now, as on a new field's start.
                    InputViewSwitcher.instance.ime.controller.updateKeyboardLayout();
                    // Read after switchIme, so it holds the new IME id.
                    String currentLanguageName = AppConfig2.getImeInfo().id;
                    StatisticEvent statisticEvent = new StatisticEvent(201258);
                    statisticEvent.put(currentLanguage, "current_kb_lan");
                    statisticEvent.put(currentLanguageName, "new_kb_lan");
                    Context context = CandidateMushroomLanguageView.this.getContext();
                    // user_status is 1 only when the stored install version code equals the
                    // running versionCode. A missing pref reads as 0, which gives 0 unless
                    // versionCode is itself 0.
                    statisticEvent.put(PrefUtils.getInt(0, context, PrefNames.MAIN, "key_install_version_code") == AppConfigHolder.versionCode ? 1 : 0, "user_status");
                    statisticEvent.put(Locale.getDefault().getDisplayCountry(), "country");
                    statisticEvent.put(Locale.getDefault().getLanguage(), "locale");
                    statisticEvent.send();
                }
            }
        }
    };
    /**
     * Set only in onThemeChanged. The MIUI branches of the row binding and the holder constructor
     * read their colors from it.
     */
    public ThemeConfig themeConfig;
    public LanguageAdapter adapter;
    /**
     * Index into adapter.items of the selected row, or -1 for none. Set in onFinishInflate and
     * again after each checkbox tap.
     */
    public int selectedPosition = 0;
    /**
     * Set only in onThemeChanged, so rows bound before the first theme callback get the int
     * default of 0.
     */
    public int languageTextColor;
    /**
     * Written by LanguageViewHolder's constructor under a dark or MIUI theme, and read by
     * onBindViewHolder for the subtitle color. A value of 0 means no override.
     */
    public int iconTextColor;
    /**
     * Shared by every row's layout_area. The item is read from the img_choose_layout tag, so that
     * image must lie inside the clicked area.
     */
    public final View.OnClickListener layoutClickListener = new View.OnClickListener() {
        public final void onClick(View view) {
            SubtypeItem subtypeItem = (SubtypeItem) ((ImageView) view.findViewById(R.id.img_choose_layout)).getTag();
            // remember the current scroll position of the list
            RecyclerView.LayoutManager rlm = recyclerView.getLayoutManager();
            if (rlm != null) {
                // The first attached child's adapter position and top offset go into
                // CompatHelper.mode and CompatHelper.level. onFinishInflate passes them to
                // scrollToPositionWithOffset, so a newly inflated list opens at the same place.
                // With no children, the old values stay.
                View child = rlm.getChildAt(0);
                if (child != null) {
                    int pos = rlm.getPosition(child);
                    int offset = child.getTop();
                    CompatHelper.mode = pos;
                    CompatHelper.level = offset;
                }
            }
            // The scroll position is saved even for a locked item, but a locked item opens no
            // layout view. Its arrow is also hidden in onBindViewHolder.
            if (!subtypeItem.locked) {
                StatisticHelper.report(200310, subtypeItem.language + "-" + subtypeItem.variant);
                String language = subtypeItem.language;
                InputViewSwitcher inputViewSwitcher = InputViewSwitcher.instance;
                // The side view is kept by the switcher through a weak reference. It is inflated
                // again when it was never built or has been collected, and the new one is stored
                // for the next tap.
                Reference reference = inputViewSwitcher.sideViewRef;
                View sideView = reference != null ? (View) reference.get() : null;
                if (sideView == null) {
                    // Foldable and adaptive curved devices use the wrapper layout; all others use
                    // the plain layout. The view is not attached here; setCandidateView receives
                    // it below.
                    sideView = LayoutInflater.from(inputViewSwitcher.themeContext).inflate((FoldableDeviceUtil.isFoldableDevice() || AdaptiveCurvedUtil.isAdaptiveCurvedDevice()) ? R.layout.layout_candidate_kdb_wraper_layout : R.layout.layout_candidate_kdb_layout, inputViewSwitcher.keyboardContainer, false);
                    inputViewSwitcher.sideViewRef = new WeakReference<>(sideView);
                }
                CandidateKdbLayoutView candidateKdbLayoutView = sideView.findViewById(R.id.kbd_layout);
                CandidateViewController candidateViewController = inputViewSwitcher.candidateView;
                if (candidateViewController != null) {
                    String title = App.getInstance().getResources().getString(R.string.select_keyboard_layout);
                    // The back bar hides the back-to-main icon, turns the back-to-last icon into a
                    // keyboard reset, and shows a done button that saves the layout chosen in
                    // candidateKdbLayoutView.
                    View backControlView = candidateViewController.getBackControlView();
                    backControlView.findViewById(R.id.iv_control_back_main).setVisibility(View.GONE);
                    backControlView.findViewById(R.id.iv_control_back_last).setOnClickListener(new KeyboardResetClickListener());
                    TextView doneView = backControlView.findViewById(R.id.iv_control_done);
                    doneView.setVisibility(View.VISIBLE);
                    doneView.setOnClickListener(new SaveLayoutClickListener(candidateKdbLayoutView));
                    TextView titleView = backControlView.findViewById(R.id.tv_control_title);
                    titleView.setText(title);

                    // A custom zip theme colors the done text with the selected-language color;
                    // any other theme uses the memes guide button color.
                    ThemeConfig themeConfig = ThemeManager.getInstance().currentTheme;
                    if (themeConfig != null) {
                        // 文本颜色
                        doneView.setTextColor(themeConfig.getColor("convenient",
                                (themeConfig instanceof CustomZipTheme) ? "convenient_language_selected_color" : "memes_guide_btn_color"));
                    }

                    // Both texts scale with the keyboard ratio only while the keyboard is shown.
                    // For example, a ratio of 0.9 gives 16 × 0.9 = 14.4.
                    if (KeyboardModeState.isKeyboardShown()) {
                        titleView.setTextSize(16.0f * KeyboardModeState.getKeyboardRatio());
                        doneView.setTextSize(16.0f * KeyboardModeState.getKeyboardRatio());
                    }
                    candidateViewController.showView(backControlView);


                    ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;

                    // The candidate container gets the theme's background color, except under a
                    // custom zip theme, where the container is left as it is.
                    if (currentTheme != null && !(currentTheme instanceof CustomZipTheme)) {
                        int color = currentTheme.getColor("convenient", "background");
                        candidateViewController.getCandidateContainer().setBackgroundColor(color);
                    }
                }
                // The layout view gets a null mixed input and the tapped item's language before it
                // replaces the candidate view.
                candidateKdbLayoutView.setMixedInput(null);
                candidateKdbLayoutView.setSubtypeName(language);
                inputViewSwitcher.setCandidateView(sideView);
                StatisticHelper.report(101309, null);
            }
        }
    };
    /**
     * Copied from KeyboardModeState once in onFinishInflate. While true, onBindViewHolder hides
     * every row's layout arrow.
     */
    public boolean oneHandedEnabled;
    /**
     * Read from the key_language_mixed_input pref in onFinishInflate, default false. It sets the
     * header switch's first checked state.
     */
    public boolean mixedInputEnabled;
    public boolean refresh;
    /**
     * These three flags come from applyThemeFlags. onFinishInflate resets them to false only when
     * it builds the header, and they choose the MIUI color paths in the header, the rows and the
     * holders.
     */
    public boolean isMiuiTheme = false;
    public boolean isWhiteMiuiTheme = false;
    public boolean dynamicTheme = false;
    /**
     * Kept with toastText so the piano hint can reuse one toast for the same text and cancel it
     * when the text changes.
     */
    public Toast toast;
    public String toastText;

    /**
     * Opens the subtype settings screen with entry type 1019 and entry set to false. It runs only
     * while the switcher holds an IME, and the flags depend on whether the current editor's
     * package is this IME's own.
     */
    public static void openSubtypeSettings(CandidateMushroomLanguageView mushroomLanguageView) {
        Intent intent = new Intent(App.getInstance(), InputMethodSubtypeSettingActivity.class);
        intent.putExtra("extra_entry_type", 1019);
        intent.putExtra("entry", false);
        LatinIME latinIME = InputViewSwitcher.instance.ime;
        if (latinIME != null) {
            if (latinIME.getCurrentInputEditorInfo().packageName.equals(latinIME.getPackageName())) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the start uses the
                // application context. FLAG_ACTIVITY_CLEAR_TASK is added
                // only when the editor belongs to another package. If
                // there is no IME, nothing is started.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // The start goes through the application instance and
            // StartManager.startActivitySafely, with null as its last argument.
            StartManager.startActivitySafely(App.getInstance(), intent, null);
        }
    }

    public CandidateMushroomLanguageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    /**
     * Read only when a checkbox is tapped, so it must be set before the tap for that tap to reset
     * the switcher's stored modes.
     */
    public void setRefresh(boolean refresh2) {
        this.refresh = refresh2;
    }

    /**
     * A null theme leaves all three flags as they are. The MIUI flags are true only when their
     * theme int equals exactly 1.
     */
    public final void applyThemeFlags(ThemeConfig themeConfig) {
        if (themeConfig != null) {
            this.dynamicTheme = themeConfig.isDynamicTheme();
            this.isMiuiTheme = themeConfig.getInt("convenient", "miui_theme_type") == 1;
            this.isWhiteMiuiTheme = themeConfig.getInt("convenient", "white_miui_theme_type") == 1;
        }
    }

    @Override
    public void onThemeChanged(ThemeConfig themeConfig) {
        // Called again with the same theme instance, it does nothing. So colors, background and
        // flags change only when the theme object itself changes.
        if (themeConfig != null && themeConfig != this.themeConfig) {
            this.themeConfig = themeConfig;
            // Rows take this color when they are rebound. notifyDataSetChanged only runs when the
            // adapter already exists, that is, after onFinishInflate.
            this.languageTextColor = themeConfig.getColor("convenient", "language_setting_text_color");
            LanguageAdapter languageAdapter = this.adapter;
            if (languageAdapter != null) {
                languageAdapter.notifyDataSetChanged();
            }
            Drawable drawable = themeConfig.getDrawable("convenient", "background");
            Drawable pageBackground = themeConfig.getDrawable("convenient", "sub_candidate_item_page_bg");
            // The page background is preferred. Without it, the theme background is used only when
            // DragUtils.canStartDrag allows it for this view; otherwise the background is cleared.
            if (pageBackground != null) {
                setBackgroundDrawable(pageBackground);
            } else if (DragUtils.canStartDrag(this)) {
                setBackgroundDrawable(drawable);
            } else {
                setBackgroundDrawable(null);
            }

            // The flags update after notifyDataSetChanged has been requested, in the same call.
            applyThemeFlags(themeConfig);
            // A dark theme creates the external directory when an SD card is available, and the
            // internal directory otherwise.
            if (themeConfig.isDarkTheme()) {
                FileUtils.mkdirs(ExternalStrageUtil.isSdCardAvailable() ? PathConfig.getExternalDir()
                        : PathConfig.getInternalDir());
            }
        }
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the attached state. Each attach adds this view as a listener,
        // and onDetachedFromWindow removes it again.
        ThemeManager.getInstance().addThemeListener((ThemeListener) this, true);
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().removeThemeListener((ThemeListener) this);
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        this.mixedInputEnabled = PrefUtils.getBoolean(getContext(), "key_language_mixed_input", false);

        // The enabled subtypes give the rows; the current IME info decides which row starts
        // selected.
        ArrayList list = AppConfig2.getEnabledSubtypes();
        ImeInfo selectedImeInfo = AppConfig2.getImeInfo();
        this.oneHandedEnabled = KeyboardModeState.oneHandedEnabled;
        this.subtypeItems = new ArrayList();
        // The list is read from last to first, so the rows appear in the reverse order of the
        // enabled subtypes, each with the layout it types with.
        for (int i = list.size() - 1; i >= 0; i--) {
            ImeInfo enabledInfo = (ImeInfo) list.get(i);
            String languageId = enabledInfo.id;
            String layoutName = enabledInfo.layoutName;
            // Each row's ImeInfo is looked up again by language id. The row's variant still comes
            // from the enabled entry's layoutName.
            ImeInfo langImeInfo = AppConfig2.getImeInfo(languageId);
            SubtypeItem subtypeItem = new SubtypeItem(langImeInfo);
            subtypeItem.language = languageId;
            subtypeItem.variant = layoutName;
            // A row is selected only when both the language id and the layout name match the
            // current IME. So the same language with another layout stays unselected.
            subtypeItem.selected = TextUtils.equals(selectedImeInfo.id, languageId)
                    && TextUtils.equals(layoutName, selectedImeInfo.layoutName);
            subtypeItem.displayName = langImeInfo.getDisplayName();
            if (subtypeItem.selected) {
                // The size before add is the index the item is about to take. For example, with
                // enabled [A, B, C] the rows are [C, B, A], and a match on B gives 1. If nothing
                // matches, the field keeps its earlier value, 0 on a fresh view.
                this.selectedPosition = this.subtypeItems.size();
            }
            this.subtypeItems.add(subtypeItem);
        }
        ArrayList arrayList = this.subtypeItems;
        this.recyclerView = findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new LanguageAdapter(arrayList);
        // The wrapper carries the header and is the adapter the RecyclerView actually gets.
        // LanguageAdapter's positions count only the language rows.
        EmojiPageAdapterWrapper aemojiPageAdapterWrapper = new EmojiPageAdapterWrapper(getContext(), this.adapter);
        // The mixed-input header is added only when at least two languages are enabled. With one
        // or none, the list has no header.
        if (arrayList.size() > 1) {
            Context context = getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.item_language_head, null, false);
            View divider = view.findViewById(R.id.view_saperate);
            TextView textView = view.findViewById(R.id.tv);
            // The flags are cleared before the theme is read, so with no current theme the header
            // and rows use the non-MIUI paths.
            isMiuiTheme = false;
            isWhiteMiuiTheme = false;
            dynamicTheme = false;

            ThemeConfig themeConfig = ThemeManager.getInstance().currentTheme;
            if (themeConfig != null) {
                int color = themeConfig.getColor("convenient", "language_setting_text_color");
                textView.setTextColor(color);
                // The divider uses the text color at alpha 51, which is 0x33. For example, a color
                // of 0xFF202020 gives 0x33202020. A non-zero language_divider_color then replaces
                // it, and under MIUI a non-zero tab_background replaces that.
                divider.setBackgroundColor((((int) (((float) Math.min(255, Math.max(0, 51))) * 1.0f)) << 24) + (color & 16777215));

                int dividerColor = themeConfig.getColor("convenient", "language_divider_color");
                if (dividerColor != 0) {
                    divider.setBackgroundColor(dividerColor);
                }

                applyThemeFlags(themeConfig);
            }
            // Only the MIUI-style switch is shown; the other switch is hidden. Its checked changes
            // go to MixedInputCheckListener with this view.
            SwitchButton switchButton = view.findViewById(R.id.miui_mixed_input_switch);
            view.findViewById(R.id.mixed_input_switch).setVisibility(View.GONE);
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setChecked(this.mixedInputEnabled);
            switchButton.setIsClipPath(true);
            switchButton.setOnCheckedChangeListener(new MixedInputCheckListener(this));
            // Under MIUI, the track blends the highlight color (or a non-zero normal highlight
            // color) with tab_background. The thumb blends the icon background color, or a
            // non-zero switcher circle color, with the unchecked circle resource color.
            if (isMiuiTheme) {
                if (themeConfig != null) {
                    int highlightColor = themeConfig.getColor("candidate", "highlight_color");
                    int normalHighlightColor = themeConfig.getColor("convenient", "normal_highlight_color");
                    if (normalHighlightColor != 0) {
                        highlightColor = normalHighlightColor;
                    }

                    int thumbColor = themeConfig.getColor("convenient", "setting_icon_background_color");
                    int uncheckedCircleColor = context.getResources().getColor(R.color.checkbox_switch_circle_uncheck_color);

                    switchButton.setBackColor(ColorStateUtil.blendColor(highlightColor, themeConfig.getColor("convenient", "tab_background")));
                    switchButton.setThumbColor(ColorStateUtil.blendColor(thumbColor, uncheckedCircleColor));

                    int circleColor = themeConfig.getColor("convenient", "switcher_circle_color");
                    if (circleColor != 0) {
                        switchButton.setThumbColor(ColorStateUtil.blendColor(circleColor, uncheckedCircleColor));
                    }

                    textView.setTextColor((this.isWhiteMiuiTheme || this.dynamicTheme)
                            ? themeConfig.getColor("convenient", "title_text_color")
                            : themeConfig.getColor("convenient", "language_setting_text_color"));

                    int tabBackground = themeConfig.getColor("convenient", "tab_background");
                    if (tabBackground != 0) {
                        divider.setBackgroundColor(tabBackground);
                    }
                }
            } else if (themeConfig == null || !themeConfig.isDarkTheme()) {
                SwitchStyler.styleUnchecked(switchButton);
            } else {
                SwitchStyler.styleChecked(switchButton);
            }
            aemojiPageAdapterWrapper.addHeader(view);
        }
        // The "more" footer is always added, even with no languages. Its button is styled for
        // press feedback, and clicks and touches go to listeners that receive this view.
        View moreFooter = LayoutInflater.from(getContext()).inflate(R.layout.item_language_more, null, false);

        moreFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button button = moreFooter.findViewById(R.id.more);
        SwitchStyler.stylePress(button);
        button.setOnClickListener(new MoreClickListener(this));
        button.setOnTouchListener(new MoreTouchListener(this));
        // The footer goes below the list.
        addView(moreFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.recyclerView.setAdapter(aemojiPageAdapterWrapper);
        // Restores the position saved by layoutClickListener. Positions count in the wrapper
        // adapter, header included, which is the same adapter whose positions were saved.
        linearLayoutManager.scrollToPositionWithOffset(CompatHelper.mode, CompatHelper.level);
    }

    /**
     * Binds each SubtypeItem to one row. It has a single view type, 0, and onCreateViewHolder
     * builds a holder only for that type.
     */
    public final class LanguageAdapter extends RecyclerView.Adapter {
        public final List<SubtypeItem> items;

        public LanguageAdapter(List<SubtypeItem> items) {
            this.items = items;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Null and empty lists both count as 0 rows; otherwise the count is the list size.
         */
        public int getItemCount() {
            List<SubtypeItem> list = this.items;
            if (list == null || list.size() <= 0) {
                return 0;
            }
            return this.items == null ? 0 : this.items.size();
        }

        /**
         * The id is just the position, so an item's id changes if the list order changes.
         */
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * The checkbox and the arrow image both carry the item as their tag, which the two click
         * listeners read back.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder != null && (viewHolder instanceof LanguageViewHolder)) {
                LanguageViewHolder languageViewHolder = (LanguageViewHolder) viewHolder;
                SubtypeItem subtypeItem = (SubtypeItem) this.items.get(position);
                languageViewHolder.title.setText(subtypeItem.displayName);
                languageViewHolder.title.setTextColor(CandidateMushroomLanguageView.this.languageTextColor);
                languageViewHolder.checkbox.setTag(subtypeItem);
                languageViewHolder.checkbox.setSelected(subtypeItem.selected);
                // The layout arrow is hidden for locked items and while one-handed mode is on.
                languageViewHolder.chooseImage.setVisibility(subtypeItem.locked || CandidateMushroomLanguageView.this.oneHandedEnabled ? View.GONE : View.VISIBLE);
                languageViewHolder.chooseImage.setTag(subtypeItem);
                languageViewHolder.subtitle.setTextColor(CandidateMushroomLanguageView.this.languageTextColor);
                // The subtitle first takes the language text color. A non-zero icon text color
                // from a holder then replaces it, and the MIUI branch below replaces both.
                if (CandidateMushroomLanguageView.this.iconTextColor != 0) {
                    languageViewHolder.subtitle.setTextColor(CandidateMushroomLanguageView.this.iconTextColor);
                }
                int subtitleVisibility = subtypeItem.locked ? View.GONE : View.VISIBLE;
                // Underscores in the variant become spaces; for example, Full_Key_PinYin is shown
                // as Full Key PinYin. Locked rows hide this subtitle.
                languageViewHolder.subtitle.setText(subtypeItem.variant.replace('_', ' '));
                languageViewHolder.subtitle.setVisibility(subtitleVisibility);
                // The title sits at the bottom above a visible subtitle, and is centred when
                // the subtitle is hidden.
                languageViewHolder.title.setGravity(subtitleVisibility == View.VISIBLE ? Gravity.BOTTOM : Gravity.CENTER);
                // Under MIUI, the title and subtitle colors come from the stored themeConfig.
                // White MIUI and dynamic themes use the title/subtitle text colors, and others use
                // the language setting colors.
                if (CandidateMushroomLanguageView.this.isMiuiTheme) {
                    int titleColor = (CandidateMushroomLanguageView.this.isWhiteMiuiTheme || CandidateMushroomLanguageView.this.dynamicTheme)
                            ? CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "title_text_color")
                            : CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "language_setting_text_color");
                    int subtitleColor = (CandidateMushroomLanguageView.this.isWhiteMiuiTheme || CandidateMushroomLanguageView.this.dynamicTheme)
                            ? CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "subtitle_text_color")
                            : CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "language_setting_sub_text_color");
                    languageViewHolder.title.setTextColor(titleColor);
                    languageViewHolder.subtitle.setTextColor(subtitleColor);
                }
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return viewType != 0 ? null : new LanguageViewHolder(LayoutInflater.from(CandidateMushroomLanguageView.this.getContext()).inflate(R.layout.checkbox_preference_layout_keyboard, viewGroup, false));
        }

        /**
         * Looks up the row views and wires both click areas to the outer view's shared listeners.
         * It also tints the checkbox and arrow once, at creation, from the stored theme.
         */
        public final class LanguageViewHolder extends RecyclerView.ViewHolder {
            public final ImageView checkbox;
            public final ImageView chooseImage;
            public final TextView subtitle;
            public final TextView title;

            public LanguageViewHolder(View view) {
                super(view);
                Resources resources = view.getContext().getResources();
                this.title = view.findViewById(R.id.title);
                this.subtitle = view.findViewById(R.id.subtitle);
                this.checkbox = view.findViewById(R.id.checkbox);
                this.chooseImage = view.findViewById(R.id.img_choose_layout);
                CandidateDividerView candidateDividerView = view.findViewById(R.id.divider);
                view.findViewById(R.id.clickable_area).setOnClickListener(CandidateMushroomLanguageView.this.checkboxClickListener);
                view.findViewById(R.id.layout_area).setOnClickListener(CandidateMushroomLanguageView.this.layoutClickListener);
                // With no stored theme, the checkbox keeps this untinted drawable.
                Drawable drawable = resources.getDrawable(R.drawable.language_checkbox_selected);
                ThemeConfig theme = CandidateMushroomLanguageView.this.themeConfig;
                if (theme != null) {
                    // The normal checkbox color starts as the language text color. A non-zero
                    // check box normal color replaces it. Then a non-zero icon text color replaces
                    // it, taken from setting_icon_text_color under a dark theme or from the sub
                    // text color under MIUI.
                    int color = theme.getColor("convenient", "language_setting_text_color");
                    int normal = CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "language_check_box_normal_color");
                    if (normal != 0) {
                        color = normal;
                    }

                    int iconTextColor;
                    // This also writes the outer iconTextColor field, which onBindViewHolder later
                    // uses for subtitles. A dark theme takes precedence over MIUI here.
                    if (CandidateMushroomLanguageView.this.themeConfig.isDarkTheme()) {
                        CandidateMushroomLanguageView.this.iconTextColor = CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "setting_icon_text_color");
                        iconTextColor = CandidateMushroomLanguageView.this.iconTextColor;
                        if (iconTextColor != 0) {
                            color = iconTextColor;
                        }
                    } else if (CandidateMushroomLanguageView.this.isMiuiTheme) {
                        CandidateMushroomLanguageView.this.iconTextColor = CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "language_setting_sub_text_color");
                        iconTextColor = CandidateMushroomLanguageView.this.iconTextColor;
                        if (iconTextColor != 0) {
                            color = iconTextColor;
                        }
                    }

                    int selectedColor = CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "convenient_language_selected_color");
                    // Under MIUI, the normal color is replaced outright by the subtitle or
                    // language text color. The arrow is tinted with the go color list when the
                    // theme has one, and a non-zero tab_background recolors the row divider.
                    if (CandidateMushroomLanguageView.this.isMiuiTheme) {
                        drawable = resources.getDrawable(R.drawable.language_checkbox_selected);
                        selectedColor = CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "convenient_language_selected_color");
                        color = (CandidateMushroomLanguageView.this.isWhiteMiuiTheme || CandidateMushroomLanguageView.this.dynamicTheme) ? CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "subtitle_text_color") : CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "language_setting_text_color");

                        Drawable arrowDrawable = resources.getDrawable(R.drawable.icon_check_box_more_rtl);
                        ColorStateList rStateList = CandidateMushroomLanguageView.this.themeConfig.getColorStateList("convenient", "language_setting_go_color");
                        if (rStateList != null) {
                            this.chooseImage.setImageDrawable(new TintedDrawable(arrowDrawable, rStateList));
                        }

                        int dividerColor = CandidateMushroomLanguageView.this.themeConfig.getColor("convenient", "tab_background");
                        if (dividerColor != 0 && candidateDividerView != null) {
                            candidateDividerView.setUseColor(dividerColor);
                        }
                    }
                    // The checkbox tint is a color list made from the selected color and the
                    // normal color, so setSelected in onBindViewHolder switches between them.
                    ColorStateList createColorStateList = ColorStateUtils.createRadioColorList(selectedColor, color, color);
                    this.checkbox.setImageDrawable(new TintedDrawable(drawable, createColorStateList));
                    // A dark theme that is not dynamic replaces the arrow with one tinted by
                    // tab_icon_color, when that list exists. This runs after the MIUI arrow tint
                    // and so overrides it.
                    if (CandidateMushroomLanguageView.this.themeConfig.isDarkTheme() && !CandidateMushroomLanguageView.this.dynamicTheme) {
                        ColorStateList tabIconColors = CandidateMushroomLanguageView.this.themeConfig.getColorStateList("convenient", "tab_icon_color");
                        if (tabIconColors != null) {
                            this.chooseImage.setImageDrawable(new TintedDrawable(resources.getDrawable(R.drawable.icon_check_box_more_rtl), tabIconColors));
                        }
                    }
                } else {
                    this.checkbox.setImageDrawable(drawable);
                }
                // Outside MIUI, the arrow gets a color filter from the ThemeManager's current
                // theme rather than the stored themeConfig. No filter is applied when there is no
                // current theme.
                if (!CandidateMushroomLanguageView.this.isMiuiTheme) {
                    ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
                    if (currentTheme != null) {
                        this.chooseImage.setColorFilter(currentTheme.getColor("convenient", "language_setting_text_color"));
                    }
                }
                SwitchStyler.styleTitle(this.title);
            }
        }
    }
}
