package app.candidate.control;

import app.privacy2.TranslateBannerView;
import app.privacy2.TranslateManager;
import android.content.Context;
import com.brirevel.kb.predict.PredictHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.keyboard.Keyboard;
import app.keyboard.KeyboardListener;
import com.brirevel.kb.R;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.inputview.KeyboardContainer;
import com.brirevel.kb.inputview.KeyboardRegion;
import com.brirevel.kb.inputview.candidate.CandidateContainer;
import com.brirevel.kb.inputview.candidate.clipboard.ClipboardPopView;
import com.brirevel.kb.inputview.convenient.BaseConvenientItem;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Owns the keyboard's input view: the candidate bar above, the keyboard region below, and which
 * panel (typing, emoji, clipboard, ...) is showing. The service reaches its views through the
 * shared instance, and the views reach the service through it.
 */
public final class InputViewSwitcher {

    public static final int MODE_TYPING = 0;
    /** The feature panel (key -20) and the clipboard (key -53): panels shown in the keys' place. */
    public static final int MODE_MUSHROOM = 2;
    public static final int MODE_CLIPBOARD = 5;
    /** The cursor / edit pad (key -57). */
    public static final int MODE_CURSOR = 4;
    /** The sound & vibration panel (key -59). */
    public static final int MODE_SOUND_VIBRATION = 10;
    /** The language menu (key -58). */
    public static final int MODE_LANGUAGE = 12;
    /** The panel modes that open a convenient layout (emoji, symbols, stickers, GIFs ...) on its history page. */
    public static final int[] hashTagModes = {1, 3, 6, 7, 8, 11, 23};

    public static final InputViewSwitcher instance = new InputViewSwitcher();
    public static final InputViewSwitcher sInstance = instance;

    public static InputViewSwitcher getInstance() {
        return instance;
    }

    public LatinIME ime;
    public LatinIME latinIme;
    public Context themeContext;
    public View inputView;
    public View mainInputView;
    public View activeView;
    public CandidateViewController candidateView;
    public KeyboardRegion keyboardRegion;
    /** The keyboard region as the container that redraws its background and layout on demand. */
    public KeyboardContainer keyboardContainer;
    /** A view shown in place of the candidate bar (a panel's results), if any. */
    public View candidateOverride;
    /** What the panels' pages hand picked items and keys to; a do-nothing host until one is set. */
    public KeyboardListener keyboardListener = KeyboardListener.NO_OP;
    /** The keyboard region again, for callers that only measure it. */
    public View keyboardViewRegion;
    public MainKeyboardView mainKeyboardView;
    /** The room beside the one-handed keys, with their switch-side and full-size buttons (null in other modes). */
    public com.brirevel.kb.inputview.onehanded.OneHandedView oneHandedView;
    /** The keyboard view of the current input session (null before the input view exists). */
    public MainKeyboardView keyboardSession;
    /** A layer over the whole input view where previews and popups are placed. */
    public FrameLayout previewPlacer;
    /** A view shown beside the keyboard (language list), if any. */
    public Reference<View> sideViewRef;
    /** A plugin's view shown in the suggestion region, if any. */
    public View pluginView;
    public Reference<View> convenientLayoutRef;
    public ClipboardPopView clipPopView;
    /** The panel shown in place of the keyboard view (feature panel, clipboard ...), while one is up. */
    public View panelView;
    public Keyboard keyboard;
    public int currentMode = MODE_TYPING;
    /** The picked item of the candidate bar's list, -1 for none. */
    public int selectedPosition = -1;
    public int lastMode = MODE_TYPING;
    /** Panel modes a sub-page was opened from (a GIF category's results push mode 8), latest last. */
    public final List<Integer> pendingModes = new java.util.ArrayList<>();
    public boolean shifted;
    public boolean shiftLocked;
    /** The shift was turned on by the editor's caps mode, not by a tap. */
    public boolean autoShifted;
    public boolean symbolsShown;
    /** The symbols' second page, which their shift turns to. */
    public boolean symbolsShifted;
    public List<String> inlineSuggestions;
    /** The keyboard height adjuster shown over the keyboard, while one is up. */
    public app.ui.rate.HeightResizer heightResizer;
    /** The hashtag suggestion bar over the candidate bar, while one is shown. */
    public View hashTagView;
    /** The GIF search's hint mark laid over the input view, while one shows. */
    public View gifSearchMark;
    /** The sticker / text-art prediction popup over the candidate bar, while one is made. */
    public app.predict.sticker.StickerPredictPopupWindow predictPopup;
    /** The emoji search field and preview, while the search panel (mode 17) is built. */
    public com.brirevel.kb.inputview.emojisearch.EmojiSearchPreviewPage emojiSearchPage;
    public FrameLayout emojiSearchLayer;
    /** The convenient panel section showing now, or null while typing. */
    public candidate.CandidateInfo currentCandidate;
    public final translate.EmojiTranslator emojiTranslator = new translate.EmojiTranslator();
    /** The words' last picked predictions (sticker / text art), loaded on first use. */
    private PredictHelper predictHelper;

    public PredictHelper getPredictHelper() {
        if (predictHelper == null) {
            predictHelper = new PredictHelper();
        }
        return predictHelper;
    }

    /**
     * Builds the input view: the candidate bar over the keyboard region (which holds the keyboard
     * view), with the preview layer on top of both.
     */
    public View createInputView(LatinIME service) {
        ime = service;
        latinIme = service;
        themeContext = service;
        panelView = null;
        FrameLayout root = new FrameLayout(service);
        LinearLayout column = new LinearLayout(service);
        column.setOrientation(LinearLayout.VERTICAL);
        if (floating.drag.DragKeyboardController.getInstance().isEnabled()) {
            placeInFloatingShell(service, root, column);
        } else {
            root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The emoji search page's layer over the candidate bar, kept across rebuilds of the input view.
        if (emojiSearchLayer == null) {
            emojiSearchLayer = new FrameLayout(service);
        } else if (emojiSearchLayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) emojiSearchLayer.getParent()).removeView(emojiSearchLayer);
        }
        column.addView(emojiSearchLayer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The translate banner's place over the candidate bar (TranslateBannerView inflates it).
        ViewStub translateStub = new ViewStub(service, R.layout.layout_translate_banner);
        translateStub.setId(R.id.translate_container);
        column.addView(translateStub, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CandidateContainer container = new CandidateContainer(service, null);
        column.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        candidateView = new CandidateViewController(service, container, service);
        keyboardContainer = new KeyboardContainer(service, null);
        keyboardRegion = keyboardContainer;
        keyboardViewRegion = keyboardRegion;
        column.addView(keyboardRegion, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainKeyboardView = new MainKeyboardView(service);
        keyboardSession = mainKeyboardView;
        keyboardRegion.addView(mainKeyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        oneHandedView = null;
        if (KeyboardModeState.getMode() == 3) {
            mainKeyboardView.setId(View.generateViewId());
            oneHandedView = new com.brirevel.kb.inputview.onehanded.OneHandedView(service);
            keyboardRegion.addView(oneHandedView);
            placeOneHanded();
        }
        previewPlacer = new FrameLayout(service);
        root.addView(previewPlacer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inputView = root;
        mainInputView = root;
        activeView = root;
        return root;
    }

    /**
     * The draggable keyboard: the bar and keys sit in a movable shell over the whole screen, under a
     * handle that drags it; dropping it on the bottom hint docks it again.
     */
    private void placeInFloatingShell(LatinIME service, FrameLayout root, LinearLayout column) {
        floating.drag.DragKeyboardController config = floating.drag.DragKeyboardController.getInstance();
        int handleHeight = (int) (24 * service.getResources().getDisplayMetrics().density);
        root.setMinimumHeight(service.getResources().getDisplayMetrics().heightPixels);
        View snapHint = new View(service);
        snapHint.setBackgroundColor(0x554A90E2);
        snapHint.setVisibility(View.GONE);
        root.addView(snapHint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, handleHeight * 2, android.view.Gravity.BOTTOM));
        com.brirevel.kb.inputview.floating.FloatingKbdShell shell = new com.brirevel.kb.inputview.floating.FloatingKbdShell(service);
        LinearLayout frame = new LinearLayout(service);
        frame.setOrientation(LinearLayout.VERTICAL);
        View handle = new View(service);
        handle.setBackgroundColor(0xFF9E9E9E);
        handle.setOnTouchListener(new floating.drag.DragTouchListener(config));
        frame.addView(handle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, handleHeight));
        frame.addView(column, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shell.addView(frame);
        root.addView(shell, new FrameLayout.LayoutParams(KeyboardHeightManager.getKeyboardWidth(service), ViewGroup.LayoutParams.WRAP_CONTENT));
        config.dragView = handle;
        config.snapHint = snapHint;
        config.attach(shell, root, column);
    }

    /** Puts the one-handed keys on the model's side of the region and their buttons in the room beside them. */
    public void placeOneHanded() {
        boolean left = app.keyboard.controls.OneHandedManager.model.isKbdLeft;
        android.widget.RelativeLayout.LayoutParams keys = new android.widget.RelativeLayout.LayoutParams(KeyboardHeightManager.getKeyboardWidth(ime), ViewGroup.LayoutParams.WRAP_CONTENT);
        keys.addRule(left ? android.widget.RelativeLayout.ALIGN_PARENT_LEFT : android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
        mainKeyboardView.setLayoutParams(keys);
        android.widget.RelativeLayout.LayoutParams room = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        room.addRule(left ? android.widget.RelativeLayout.RIGHT_OF : android.widget.RelativeLayout.LEFT_OF, mainKeyboardView.getId());
        room.addRule(android.widget.RelativeLayout.ALIGN_TOP, mainKeyboardView.getId());
        room.addRule(android.widget.RelativeLayout.ALIGN_BOTTOM, mainKeyboardView.getId());
        oneHandedView.setLayoutParams(room);
    }

    /** Picks letters or symbols for the editor (number, phone and date/time fields open on symbols). */
    public void loadKeyboard(EditorInfo info) {
        int inputClass = info == null ? 0 : info.inputType & android.text.InputType.TYPE_MASK_CLASS;
        symbolsShown = inputClass == android.text.InputType.TYPE_CLASS_NUMBER
                || inputClass == android.text.InputType.TYPE_CLASS_PHONE || inputClass == android.text.InputType.TYPE_CLASS_DATETIME;
        shifted = false;
        shiftLocked = false;
        symbolsShifted = false;
        boolean fromPanel = currentMode != MODE_TYPING;
        applyMode(MODE_TYPING, false);
        showKeyboard();
        // Built again in the same field (one-handed, full size, docked), the shift follows the field's caps mode again.
        ime.controller.updateShiftState();
        // The keys back in a panel's place (a feature panel tile rebuilt the keyboard), the bar shows its toolbar again.
        if (fromPanel && candidateView != null) {
            candidateView.setViewType(0, false);
        }
    }

    /** Builds the letters or the symbols layout for the current editor and size and puts it on the keyboard view. */
    public void showKeyboard() {
        if (mainKeyboardView == null) {
            return;
        }
        keyboard.builder.KeyboardBuildParams params = new keyboard.builder.KeyboardBuildParams();
        params.width = KeyboardHeightManager.getKeyboardWidth(ime);
        params.height = KeyboardHeightManager.getKeyboardHeight(ime, false);
        keyboard.builder.KeyboardBuilder<keyboard.builder.KeyboardBuildParams> builder = new keyboard.builder.KeyboardBuilder<>(ime, params);
        // The letters of the layout the language types with (kbd_azerty ...), QWERTY for one the keyboard has no rows for.
        int letters = ime.getResources().getIdentifier("kbd_" + config.AppConfig2.getCurrentLayout().toLowerCase(java.util.Locale.ROOT), "xml", ime.getPackageName());
        app.keyboard.KeyInfo info = new app.keyboard.KeyInfo(config.AppConfig2.getImeInfo(), config.AppConfig2.getTypingLocales(),
                symbolsShown ? "symbols" : "qwerty", symbolsShown ? symbolsShifted ? app.keyboard.KeyInfo.ELEMENT_SYMBOLS_SHIFTED : app.keyboard.KeyInfo.ELEMENT_SYMBOLS : app.keyboard.KeyInfo.ELEMENT_ALPHABET, 0,
                ime.getCurrentInputEditorInfo(), params.width, params.height);
        // The symbol hints (the toolbar's symbols switch) and the number row as the current settings have them.
        app.settings.SettingsValues settings = app.settings.SettingsManager.getInstance().settings;
        info.symbolHintEnabled = settings != null && settings.symbolHintEnabled;
        info.numberRowEnabled = settings != null && settings.numberRowEnabled;
        builder.load(symbolsShown ? R.xml.kbd_symbols : letters != 0 ? letters : R.xml.kbd_qwerty, info);
        keyboard = builder.build();
        // The keys take the current theme's backgrounds, icons and space bar look.
        app.theme.ThemeConfig theme = app.theme.ThemeManager.getInstance().currentTheme;
        if (theme != null && theme != mainKeyboardView.getTheme()) {
            mainKeyboardView.setTheme(theme);
        }
        mainKeyboardView.setKeyboard(keyboard);
    }

    /** A key went down: vibration and key sound, as the current settings have them. */
    public void onPressKey(int code) {
        app.feedback.FeedbackSoundManager feedback = app.feedback.FeedbackSoundManager.getInstance();
        app.settings.SettingsValues settings = app.settings.SettingsManager.getInstance().settings;
        if (settings != null) {
            feedback.feedbackSettings = settings.keyboardParams;
        }
        feedback.performHapticFeedback(mainKeyboardView);
        feedback.performAudioFeedback(code);
    }

    public void onReleaseKey(int code, boolean withSliding) {
    }

    /** Shift: off → on (one letter) → locked → off; a tap on an automatic shift turns it off. */
    public void toggleShift() {
        // On the symbols it turns to their second page and back.
        if (symbolsShown) {
            symbolsShifted = !symbolsShifted;
            showKeyboard();
            return;
        }
        if (!shifted) {
            shifted = true;
            autoShifted = false;
        } else if (!shiftLocked && !autoShifted) {
            shiftLocked = true;
        } else {
            shifted = false;
            shiftLocked = false;
        }
        refreshMainInputView();
    }

    public void toggleSymbols() {
        symbolsShown = !symbolsShown;
        symbolsShifted = false;
        shifted = false;
        shiftLocked = false;
        showKeyboard();
        refreshMainInputView();
    }

    public boolean isShifted() {
        return shifted;
    }

    /** Follows the editor's caps mode at the cursor (after the input was reset); a locked shift stays. */
    public void updateShiftState(int autoCapsMode) {
        boolean capsOn = autoCapsMode != 0;
        if (!shiftLocked && shifted != capsOn) {
            shifted = capsOn;
            autoShifted = capsOn;
            refreshMainInputView();
        }
    }

    /** A one-shot shift ends after the typed letter. */
    public void onCharacterTyped() {
        if (shifted && !shiftLocked) {
            shifted = false;
            refreshMainInputView();
        }
    }

    /** Actions the keyboard itself handles by code: other panels. */
    public void onActionKey(int code) {
        if (code == -16) {
            currentCandidate = null;
            // Back to the letters (a panel's ABC): the field's own keys, shifted as its caps mode asks after what the panel typed.
            if (ime != null) ime.applyInputMode();
            switchMode(MODE_TYPING);
            // Back on the keys, the bar shows its toolbar again in place of a panel's title or tab bar.
            if (candidateView != null) {
                candidateView.setViewType(0, false);
            }
        } else if (code == -52) {
            showEmojiSearch();
        } else if (code == -20) {
            showPanel(MODE_MUSHROOM, R.layout.layout_candidate_mushroom);
        } else if (code == -53) {
            showPanel(MODE_CLIPBOARD, R.layout.layout_candidate_clipboard);
        } else if (code == -57) {
            showPanel(MODE_CURSOR, R.layout.layout_candidate_cursor);
        } else if (code == -59) {
            showPanel(MODE_SOUND_VIBRATION, R.layout.layout_candidate_sound_vibration);
        } else if (code == -58) {
            showMushroomLanguage();
        } else if (code == -45) {
            showWebSearch();
        } else if (code == -27 && ime != null) {
            // The toolbar's theme item opens the skin store on its Themes tab (entry 2), as the settings item opens it on Settings (7).
            startup.StartManager.startActivitySafely(ime, new android.content.Intent(ime, com.brirevel.kb.skins.SkinIndexActivity.class)
                    .putExtra("extra_entry", 2).setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK), null);
        } else if (code == -22 && ime != null) {
            // The toolbar's close item hides the keyboard.
            ime.requestHideSelf(0);
        } else if (code == -25 && candidateView != null) {
            // The GIF search: its results take mode 8 (StandardDecryptor.showGifPosition), its box the candidate bar (view type 3).
            currentMode = 8;
            candidateView.setViewType(3, false);
        } else if (code == -33 || code == -21 || code == -18 || code == -24 || code == -28) {
            // The toolbar's emoji item and the tab bar open the emoji (1), kaomoji (7), text-art (13), GIF (8) or sticker (11)
            // panel: the GIF pages take mode 8 for a keyword's results (GifDiscoveryPage, StandardDecryptor.showGifPosition).
            int panel = code == -33 ? 1 : code == -21 ? 7 : code == -18 ? 13 : code == -24 ? 8 : code == -28 ? 11 : MODE_TYPING;
            if (panel != MODE_TYPING && currentMode != panel) {
                switchMode(panel);
            }
        }
    }

    /** The web search panel over the keyboard (the toolbar's search item, key -45), for the text before the cursor. */
    public void showWebSearch() {
        android.view.inputmethod.InputConnection connection = ime == null ? null : ime.getInputConnection();
        CharSequence before = connection == null ? null : connection.getTextBeforeCursor(64, 0);
        popup.SearchSuggestionsPopup panel = candidateView == null ? null : candidateView.getTopAppsRankPanel();
        if (panel != null) {
            panel.show(false, 1, before == null ? "" : before.toString().trim(), true);
        }
    }

    /** The language menu in the keys' place, built afresh (the layout picker's done or back returns to it). */
    public void showMushroomLanguage() {
        setCandidateView(null);
        if (currentMode == MODE_LANGUAGE) {
            hidePanel();
        }
        showPanel(MODE_LANGUAGE, R.layout.layout_candidate_mushroom_language);
    }

    /**
     * Code -52 (the tab bar's search): the emoji search page in a layer over the candidate bar,
     * made on first use.
     */
    public void showEmojiSearch() {
        if (emojiSearchLayer == null) {
            return;
        }
        if (emojiSearchPage == null) {
            emojiSearchPage = new com.brirevel.kb.inputview.emojisearch.EmojiSearchPreviewPage(themeContext, emojiSearchLayer, keyboardListener);
        }
        emojiSearchPage.show("", false);
    }

    /**
     * Enters mode and shows the panel of layout over the keyboard region in the keys' place, at
     * the keyboard's height; a panel already up for the mode stays.
     */
    public void showPanel(int mode, int layout) {
        if (keyboardRegion == null || panelView != null && currentMode == mode) {
            return;
        }
        applyMode(mode, false);
        View panel = LayoutInflater.from(themeContext).inflate(layout, keyboardRegion, false);
        keyboardRegion.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keysHeight()));
        mainKeyboardView.setVisibility(View.INVISIBLE);
        panelView = panel;
        refreshMainInputView();
    }

    /** The keys' height, which a panel in their place takes. */
    private int keysHeight() {
        return mainKeyboardView.getHeight() > 0 ? mainKeyboardView.getHeight() : KeyboardHeightManager.getKeyboardHeight(ime, false);
    }

    /** Takes the panel away and shows the keys again. */
    private void hidePanel() {
        if (panelView != null) {
            keyboardRegion.removeView(panelView);
            panelView = null;
            mainKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isModeActive(int mode) {
        return currentMode == mode;
    }

    public void applyMode(int mode, boolean refresh) {
        lastMode = currentMode;
        currentMode = mode;
        hidePanel();
        if (mode != MODE_TYPING) {
            hideClipboardPopup(false);
        }
        // Mode 1 is the emoji panel over the keyboard; the letters take the place back.
        if (mode == 1) {
            setCandidateView(createConvenientLayout(emoji.history.EmojiViewProvider.instance, false, 0, false));
        } else if (mode == 7 || mode == 13) {
            setCandidateView(createConvenientLayout(mode == 7 ? com.brirevel.kb.inputview.convenient.aa.TextArtViewProvider.kaomoji
                    : com.brirevel.kb.inputview.convenient.aa.TextArtViewProvider.textArt, false, 0, false));
        } else if (mode == 8 || mode == 9 || mode == 11) {
            // A blank GIF search goes back to the GIF panel in mode 9.
            // Built afresh on each opening: the pages load their lists from the server then.
            setCandidateView(createConvenientLayout(mode != 11 ? com.brirevel.kb.inputview.convenient.gif.GifViewProvider.instance
                    : com.brirevel.kb.inputview.convenient.sticker.StickerViewProvider.instance, false, 0, true));
        } else if (mode == MODE_TYPING && candidateOverride != null) {
            setCandidateView(null);
        }
        // Over the emoji, kaomoji, text-art, GIF and sticker panels the bar shows the panel tab bar, on the
        // panel's section: emoji 7, kaomoji 8, aa 9, gif 12, sticker 13.
        int section = mode == 1 ? 7 : mode == 7 ? 8 : mode == 13 ? 9 : mode == 8 || mode == 9 ? 12 : mode == 11 ? 13 : 0;
        if (section != 0) {
            currentCandidate = new candidate.CandidateInfo(section);
        }
        if (section != 0 && candidateView != null) {
            candidateView.getCandidateContainer().setVisibility(View.VISIBLE);
            candidateView.setViewType(section, false);
        }
        if (refresh) {
            refreshMainInputView();
        }
    }

    /** The user is typing a word (one is being composed): the top-apps ranking keeps away meanwhile. */
    public boolean isTypingMode() {
        return ime != null && ime.controller != null && ime.controller.inputLogic.wordComposer.hasComposingText();
    }

    /** The keyboard's side padding, which the candidate bar's views take too to line up with the keys. */
    public static int getSidePadding() {
        MainKeyboardView view = instance.mainKeyboardView;
        return view == null ? 0 : view.getPaddingLeft();
    }

    /** Puts the candidate bar back to its default view (the toolbar menu). */
    public void refreshMenu() {
        if (candidateView != null) {
            candidateView.showDefaultView(false);
        }
    }

    /** Shows title in the candidate bar with a back button to the toolbar (a toolbar item's panel is open). */
    public void showCandidateText(String title, boolean fromKeyboard) {
        showCandidateTextWithStats(title, false, fromKeyboard);
    }

    /** As showCandidateText; backToTyping makes the back button return to the letters instead of the toolbar. */
    public void showCandidateTextWithStats(String title, boolean backToTyping, boolean fromKeyboard) {
        if (candidateView != null) {
            candidateView.showControlTitle(0, title, false, backToTyping);
        }
    }

    /** Hides the candidate bar's suggestion strips (the main and the scrolling one). */
    public void hideSuggestionBar() {
        if (candidateView != null) {
            candidateView.setMainSuggestionVisible(false);
            candidateView.setScrollSuggestionVisible(false);
        }
    }

    /** Hides the hashtag suggestion bar, if one is shown. */
    public void hideHashTagBar() {
        if (hashTagView != null) {
            hashTagView.setVisibility(View.GONE);
        }
    }

    /** Dismisses the prediction popup (animated or at once) and lets it go; the next prediction makes a new one. */
    public void releasePredictPopup(boolean animate) {
        if (predictPopup != null) {
            predictPopup.dismissPopup(animate);
            predictPopup = null;
        }
    }

    /** Opens the clipboard panel again, by the key code (-53) the toolbar's clipboard item sends. */
    public void showClipboardView() {
        if (latinIme != null && latinIme.controller != null) {
            app.dorritec.KeyboardActionListener listener = latinIme.controller.actionListener;
            listener.onCodeInput(-53, 0, 0, false);
            listener.onReleaseKey(-53, false);
        }
    }

    /** Takes the GIF search's hint mark away once a search runs. */
    public void dismissGifSearchMark() {
        if (gifSearchMark != null && gifSearchMark.getParent() instanceof ViewGroup) {
            ((ViewGroup) gifSearchMark.getParent()).removeView(gifSearchMark);
        }
        gifSearchMark = null;
    }

    /** Hides the translate banner over the keyboard. */
    public void hideTranslationView() {
        TranslateBannerView banner = TranslateManager.INSTANCE.getFloatView();
        if (banner != null) {
            banner.hide();
        }
    }

    /** The candidate bar's emoji translation view (view type 18). */
    public void showEmojiTranslation() {
        if (candidateView != null) {
            candidateView.setViewType(18, false);
        }
    }

    public void refreshKeyboard() {
        refreshMainInputView();
    }

    public void switchMode(int mode) {
        applyMode(mode, true);
    }

    public void refreshMainInputView() {
        if (mainKeyboardView != null) {
            mainKeyboardView.shiftLocked = shiftLocked;
            mainKeyboardView.setShifted(shifted);
        }
        if (mainInputView != null) {
            mainInputView.requestLayout();
            mainInputView.invalidate();
        }
    }

    public void requestInputLayout() {
        if (inputView != null) {
            inputView.requestLayout();
        }
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public String getCurrentPackageName() {
        EditorInfo info = ime == null ? null : ime.getCurrentInputEditorInfo();
        return info == null || info.packageName == null ? "" : info.packageName;
    }

    public boolean isClipboardShowing() {
        return clipPopView != null && clipPopView.getParent() != null && clipPopView.getVisibility() == View.VISIBLE;
    }

    public void hideClipboardPopup(boolean animate) {
        if (clipPopView != null && clipPopView.getParent() instanceof ViewGroup) {
            ((ViewGroup) clipPopView.getParent()).removeView(clipPopView);
        }
    }

    /** The emoji search shows only while typing in the plain keyboard. */
    public boolean canShowEmojiSearch() {
        return currentMode == MODE_TYPING && ime != null && ime.isInputViewShown();
    }

    public boolean isEmojiSearchActive() {
        return currentMode != MODE_TYPING && lastMode == MODE_TYPING && canShowEmojiSearch();
    }

    /** Left edge of the keyboard on screen (it moves in floating mode). */
    public int getLeftPosition() {
        return keyboardLocation()[0];
    }

    /** Where the keyboard region is on screen (0, 0 before it exists). */
    private int[] keyboardLocation() {
        int[] location = new int[2];
        if (keyboardRegion != null) {
            keyboardRegion.getLocationOnScreen(location);
        }
        return location;
    }

    /** Distance from the keyboard's bottom to the screen bottom. */
    public int getBottomOffset() {
        if (keyboardRegion == null) {
            return 0;
        }
        int[] location = keyboardLocation();
        int screenHeight = keyboardRegion.getResources().getDisplayMetrics().heightPixels;
        return Math.max(0, screenHeight - (location[1] + keyboardRegion.getHeight()));
    }

    public View getInputView() {
        return inputView;
    }

    /** The view dialogs over the keyboard attach to. */
    public View getThemedKeyboardView() {
        return mainInputView;
    }

    public ConvenientLayout getConvenientLayout() {
        return convenientLayoutRef == null ? null : (ConvenientLayout) convenientLayoutRef.get();
    }

    /** Top edge of the keyboard on screen. */
    public int getKeyboardTop() {
        return keyboardLocation()[1];
    }

    /** The plain letters keyboard shows (no panel, no symbols). */
    public boolean isDefaultLayoutMode() {
        return currentMode == MODE_TYPING && !symbolsShown;
    }

    /** A convenient page (emoji, gif, sticker...) shows in mode: it opens taller than the typing keyboard. */
    public boolean needsKeyboardResize(int mode) {
        ConvenientLayout layout = getConvenientLayout();
        return mode != MODE_TYPING && layout != null && layout.isShown();
    }

    /** A panel (emoji, clipboard, ...) shows instead of the typing keyboard. */
    public boolean isShowingPanel() {
        return currentMode != MODE_TYPING;
    }

    private SuggestionBridge suggestionBridge;

    public SuggestionBridge getSuggestionBridge() {
        if (suggestionBridge == null) {
            suggestionBridge = new SuggestionBridge(this);
        }
        return suggestionBridge;
    }

    /**
     * The region a plugin draws its suggestions in: a layer of the given height at the top of the
     * input view, made on first use and shown again while pluginView holds it.
     */
    public View getPluginContainer(int height) {
        if ((pluginView == null || pluginView.getParent() != previewPlacer) && previewPlacer != null) {
            FrameLayout container = new FrameLayout(previewPlacer.getContext());
            previewPlacer.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            pluginView = container;
        }
        if (pluginView != null) {
            pluginView.setVisibility(View.VISIBLE);
        }
        return pluginView;
    }

    /** Back to plain letters before a panel hands the keyboard back. */
    public void resetState() {
        shifted = false;
        shiftLocked = false;
        symbolsShown = false;
    }

    /** The keyboard height changed: lay the input view out again, and redraw it when asked. */
    public void onKeyboardSizeChanged(boolean redraw) {
        requestInputLayout();
        if (redraw) {
            refreshMainInputView();
        }
    }

    /**
     * Shows view in parent at left/top; with replace, the parent's earlier previews go first (the
     * preview layer shows one at a time).
     */
    public void placePreview(View view, ViewGroup parent, int left, int top, boolean replace) {
        if (view == null || parent == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (replace) {
            boolean keepPlugin = pluginView != null && pluginView.getParent() == parent;
            parent.removeAllViews();
            if (keepPlugin) {
                parent.addView(pluginView);
            }
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.addView(view, params != null ? params : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTranslationX(left);
        view.setTranslationY(top);
    }

    /** Shows a popup on the preview layer, y pixels from the top of the input view. */
    public void showPreviewView(View view, int y) {
        placePreview(view, previewPlacer, 0, y, true);
    }

    /** Offers the words (e-mail addresses) on the candidate bar. */
    public void showInlineSuggestions(List<String> suggestions) {
        inlineSuggestions = suggestions;
        if (candidateView != null && suggestions != null && !suggestions.isEmpty()) {
            java.util.ArrayList<app.feedback.SuggestedWords.SuggestedWordInfo> words = new java.util.ArrayList<>();
            for (String word : suggestions) {
                app.feedback.SuggestedWords.SuggestedWordInfo info = new app.feedback.SuggestedWords.SuggestedWordInfo(word, 0, 0, null, -1, -1, false, 0, word);
                // Shown as an address: the name, then "@" and the ending on a line of its own.
                info.isKept = true;
                words.add(info);
            }
            candidateView.updateSuggestions(new app.feedback.SuggestedWords(words, null, "", false, false, false, 0, 0), false);
            candidateView.showMainSuggestions(false, false);
        }
        refreshMainInputView();
    }

    /**
     * Builds the convenient panel of item: its tabs over its pages, opened on the first tab when
     * selectFirst, else on the item's own. rebuild drops the item's cached pages; style 256 hides
     * the bottom bar.
     */
    public ConvenientLayout createConvenientLayout(BaseConvenientItem item, boolean selectFirst, int style, boolean rebuild) {
        ConvenientLayout layout = (ConvenientLayout) LayoutInflater.from(themeContext).inflate(R.layout.layout_symbol_view_messenger, null);
        if (rebuild) {
            item.needsRefresh = true;
        }
        int select = selectFirst ? 0 : item.getCount();
        layout.setKeyboardActionListener(keyboardListener);
        layout.setCategoryClickListener(item.getCallback());
        layout.bindCategories(item.createContentView(themeContext, keyboardListener), item.createTabItems(themeContext), select, style, item);
        layout.showCategory(select, style);
        convenientLayoutRef = new WeakReference<View>(layout);
        return layout;
    }

    /**
     * Shows view between the candidate bar and the keyboard, or in the keys' place when it is a panel with its own
     * ABC/delete bar; null shows the bar (and the keys) again. Under a panel's results the bar stays (it holds their
     * title or the GIF search box); another view hides it meanwhile.
     */
    public void setCandidateView(View view) {
        ViewGroup column = keyboardRegion == null ? null : (ViewGroup) keyboardRegion.getParent();
        if (column == null) {
            return;
        }
        if (candidateOverride != null) {
            column.removeView(candidateOverride);
            keyboardRegion.removeView(candidateOverride);
            mainKeyboardView.setVisibility(panelView == null ? View.VISIBLE : View.INVISIBLE);
        }
        candidateOverride = view;
        int bar = column.indexOfChild(keyboardRegion) - 1;
        column.getChildAt(bar).setVisibility(view == null || view instanceof ConvenientLayout ? View.VISIBLE : View.GONE);
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view instanceof ConvenientLayout && ((ConvenientLayout) view).bottomView.getVisibility() == View.VISIBLE) {
                // At least the keys' height: where they are lower than the panel, it shows whole.
                view.setMinimumHeight(keysHeight());
                keyboardRegion.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mainKeyboardView.setVisibility(View.INVISIBLE);
            } else {
                column.addView(view, bar + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
