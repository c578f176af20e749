package com.brirevel.kb;

import app.feedback.TextCommitter;
import android.app.Dialog;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.AppConfigHolder;
import app.candidate.control.ImeAttachListener;
import app.candidate.control.InputViewSwitcher;
import app.dialog.KeyboardDialogManager;
import app.dorritec.InputMediator;
import app.input.ImeViewController;
import app.input.InputBootstrap;
import app.inputlogic.InputLogic;
import app.settings.SettingsManager;
import client.ClientInfo;
import ime.ImeHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's InputMethodService. It creates the input pipeline (InputMediator over
 * InputLogic), the dialog queue, the view controller and, through InputViewSwitcher, the input
 * view with the candidate bar and the keyboard; key codes become text on the editor's
 * InputConnection.
 */
public class LatinIME extends InputMethodService implements ClientInfo {

    /** Listens for selection changes of the editor (the cursor pad follows them). */
    public interface SizeListener {
        void onSizeChanged(int selectionStart, int selectionEnd);
    }

    /** Who types into the keyboard instead of the editor (the translate box). */
    public enum ExternalInputType {
        None, Translate
    }

    public static LatinIME sIME;

    public InputMediator controller;
    public InputLogic inputLogic;
    public KeyboardDialogManager actionHandler;
    public KeyboardDialogManager dialogManager;
    public ImeViewController inputViewController;
    public final ArrayList<SizeListener> sizeListeners = new ArrayList<>();
    public boolean inputStarted;
    public EditorInfo lastEditorInfo;
    public ExternalInputType externalInput = ExternalInputType.None;
    /** Inline suggestions offered for the current text (e-mail endings); shown by the candidate bar. */
    public final ArrayList<String> inlineSuggestions = new ArrayList<>();
    public String inlineSuggestionPrefix;
    /** The suggestion that will be committed by itself (the first one, when auto-commit is on). */
    public String currentAutoCommitWord;
    private int orientation;

    @Override
    public void onCreate() {
        super.onCreate();
        sIME = this;
        orientation = getResources().getConfiguration().orientation;
        InputViewSwitcher switcher = InputViewSwitcher.instance;
        switcher.ime = this;
        switcher.latinIme = this;
        inputLogic = new InputLogic(this);
        controller = new InputMediator(this, inputLogic, switcher);
        actionHandler = new KeyboardDialogManager(this);
        dialogManager = actionHandler;
        inputViewController = new ImeViewController(this);
        ImeHolder.instance.ime = this;
        ImeHolder.instance.imeViewController = inputViewController;
        ImeHolder.instance.imeWrapper = new app.input.ImeWrapper(this);
        ImeHolder.instance.viewController = inputViewController;
        app.ConfigManager.INSTANCE.callback = inputViewController;
        InputBootstrap.instance.init(this, this);
        // The suggestion module's panels take the keyboard theme's colours.
        service.ServiceLocator.getInstance().setDataStore(new app.theme.ColorSourceImpl());
        // Turning translation off hides the emoji banner of this service.
        app.privacy2.TranslateManager.INSTANCE.setListener(new app.ImeListenerAdapter(this));
        SettingsManager.getInstance().init(this);
        SettingsManager.getInstance().loadFromIme(this);
        // The keyboard takes the saved theme (the default one when none is saved).
        app.theme.ThemeManager.getInstance().applyCurrentTheme(this);
    }

    @Override
    public View onCreateInputView() {
        View view = InputViewSwitcher.instance.createInputView(this);
        view.addOnAttachStateChangeListener(new ImeAttachListener(InputViewSwitcher.instance));
        ImeHolder.instance.inputView = view;
        // Key presses on the keyboard view go to the mediator, which turns them into text.
        InputViewSwitcher.instance.mainKeyboardView.setKeyboardActionListener(controller);
        InputViewSwitcher.instance.keyboardListener = controller;
        ImeHolder.instance.keyboardView = InputViewSwitcher.instance.mainKeyboardView;
        // A view built again (one-handed, floating, a theme) shows the words or the toolbar at once.
        inputLogic.showSuggestions();
        return view;
    }

    /** While the keyboard floats, only its shell takes touches; the app under the rest of the screen keeps its size. */
    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        floating.drag.DragKeyboardController config = floating.drag.DragKeyboardController.getInstance();
        View shell = config.kbdShell;
        View root = ImeHolder.instance.inputView;
        if (config.isEnabled() && shell != null && root != null && shell.getParent() == root) {
            outInsets.contentTopInsets = root.getHeight();
            outInsets.visibleTopInsets = root.getHeight();
            outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
            outInsets.touchableRegion.set((int) shell.getX(), (int) shell.getY(),
                    (int) shell.getX() + shell.getWidth(), (int) shell.getY() + shell.getHeight());
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        inputStarted = true;
        // The settings follow the field: what it allows (a double-space period) is read from it.
        SettingsManager.getInstance().loadFromIme(this);
        inputLogic.startInput(attribute);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        lastEditorInfo = info;
        applyInputMode();
        controller.onStartInputView(info, restarting);
        // Statistics hold uploads back while the user types; KEY_FINISH sends what was asked meanwhile.
        EventDispatcher.getInstance().dispatch(EventListener.EventType.KEY_START);
        // The start is over: the dialog queue waits only while an input start is in progress.
        inputStarted = false;
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        // The emoji search closes with the keyboard: the keys type into the next field, not its box,
        // and the field's composing word is finished on the field.
        if (InputViewSwitcher.instance.emojiSearchPage != null && InputViewSwitcher.instance.emojiSearchPage.isShowing()) {
            InputViewSwitcher.instance.emojiSearchPage.reset();
        }
        inputLogic.finishInput();
        InputViewSwitcher.instance.hideClipboardPopup(false);
        sessionlog.SessionLogReporter.getInstance().writeSession(sessionlog.SessionLogHelper.getInstance());
        EventDispatcher.getInstance().dispatch(EventListener.EventType.KEY_FINISH);
    }

    /** A turned screen closes what stands over the keyboard (the theme guide). */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            EventDispatcher.getInstance().dispatch(EventListener.EventType.SCREEN_SWITCH);
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        inputStarted = false;
        // What the dictionary learned is written to disk (flush learning), for the next start.
        sendToDictionary(11);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        inputLogic.onUpdateSelection(newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // The shift follows the caps mode where the cursor now is (a line the enter key's event broke, a tap in the text).
        controller.updateShiftState();
        com.minovik.MinovikEntry.get().onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        for (SizeListener listener : new ArrayList<>(sizeListeners)) {
            listener.onSizeChanged(newSelStart, newSelEnd);
        }
    }

    @Override
    public void onDestroy() {
        // The dictionary keeps what it learned and lets its engine go (release).
        sendToDictionary(5);
        sizeListeners.clear();
        if (sIME == this) {
            sIME = null;
        }
        super.onDestroy();
    }

    /** Sends a message (what) to the dictionary's handler, once the dictionary is loaded. */
    private void sendToDictionary(int what) {
        suggest.DictionaryManager dictionary = inputLogic.suggestionEngine.dictionaryManager;
        if (dictionary != null) {
            dictionary.getHandler().getHandler().sendEmptyMessage(what);
        }
    }

    /** Picks the keyboard for the editor's input type (letters, numbers, phone, ...) and shows it. */
    public void applyInputMode() {
        InputViewSwitcher.instance.loadKeyboard(getCurrentInputEditorInfo());
    }

    /** Builds the input view again (after a layout, size, mode or language change), with the current language's words. */
    public void restartInputView() {
        setInputView(onCreateInputView());
        inputLogic.loadDictionary();
        if (isInputViewShown()) {
            applyInputMode();
        }
    }

    /** Builds the current keyboard again (after a theme or setting change). */
    public void reloadKeyboard() {
        InputViewSwitcher.instance.loadKeyboard(getCurrentInputEditorInfo());
    }

    public void setInlineSuggestions(List<String> suggestions, boolean autoCorrect, boolean autoCommit, String prefix) {
        inlineSuggestions.clear();
        if (suggestions != null) {
            inlineSuggestions.addAll(suggestions);
        }
        inlineSuggestionPrefix = prefix;
        currentAutoCommitWord = autoCommit && !inlineSuggestions.isEmpty() ? inlineSuggestions.get(0) : null;
        InputViewSwitcher.instance.showInlineSuggestions(inlineSuggestions);
    }

    /**
     * Ends the word being composed before a panel takes over: commits word (else just ends
     * composing), then the separator code when it is not 0, and clears the suggestions.
     */
    public void reset(String word, int separator) {
        inputLogic.commitAndGetTail(word);
        if (separator != 0) {
            inputLogic.onCodeInput(separator, false);
        }
        inputLogic.clearSuggestions();
    }

    /** The typing logic, under the name the panels use. */
    public InputLogic getInputController() {
        return inputLogic;
    }

    /** The word being composed ("" when none). */
    public String getComposingWord() {
        return inputLogic == null ? "" : inputLogic.wordComposer.composedText.toString();
    }

    public void setExternalInput(ExternalInputType type) {
        externalInput = type == null ? ExternalInputType.None : type;
    }

    private TextCommitter textCommitter;

    /** Writes text into the current editor (made on first use). */
    public TextCommitter getTextCommitter() {
        if (textCommitter == null) {
            textCommitter = new TextCommitter(this);
        }
        return textCommitter;
    }

    private InputConnection inputOverride;

    /** Mode 1 routes typed input to the given connection (the gif search box); mode 0 back to the editor. */
    public void applyInputMode(InputConnection connection, int mode) {
        InputConnection override = mode == 0 ? null : connection;
        if (override != inputOverride) {
            // The word pending where the keys typed so far ends there: they start a new one.
            InputConnection before = getInputConnection();
            if (before != null) before.finishComposingText();
            inputLogic.resetState();
        }
        inputOverride = override;
    }

    /** The connection key codes are written to: the search box while it takes the input, else the editor. */
    public InputConnection getInputConnection() {
        return inputOverride != null ? inputOverride : getCurrentInputConnection();
    }

    public static void hideEmojiBanner(LatinIME ime) {
        if (ime != null) {
            InputViewSwitcher.instance.requestInputLayout();
        }
    }

    @Override
    public boolean isActive() {
        return isInputViewShown();
    }

    /** Shows the dialog attached to the keyboard window; without a shown input view it stays hidden. */
    @Override
    public void showDialog(Dialog dialog) {
        View view = ImeHolder.instance.inputView;
        Window window = dialog.getWindow();
        if (view == null || view.getWindowToken() == null || window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = view.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    @Override
    public void refresh() {
        restartInputView();
    }

    /**
     * The keys come back in a panel's place (the emoji panel's Search shows them under its box) and the shift
     * follows the field they now type into; the input view stays as it is, so the box keeps its focus.
     */
    @Override
    public void refreshState() {
        if (InputViewSwitcher.instance.isShowingPanel()) {
            InputViewSwitcher.instance.onActionKey(-16);
        }
        controller.updateShiftState();
    }

    @Override
    public String getChannel() {
        return AppConfigHolder.channel;
    }
}
