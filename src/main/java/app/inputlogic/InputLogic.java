package app.inputlogic;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;
import app.dictionary.RequestOptions;
import app.dictionary.Sentinels;
import app.feedback.NgramContext;
import app.feedback.SuggestedWords;
import app.feedback.WordComposer;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.cloudinput.CloudInputManager;
import com.brirevel.kb.cloudinput.CloudInputUtils;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import config.AppConfig2;
import core.ImeSettings;
import dictionary.DictionaryLoader;
import event.Event;
import ime.ImeHolder;
import java.util.ArrayList;
import locale.LocaleUtils;
import suggest.DictionaryManager;

/**
 * Turns key codes and texts into edits on the editor's InputConnection: characters and texts are
 * committed, delete removes the selection or the character before the cursor, enter runs the
 * editor's action or breaks the line. It also keeps the composing state and the suggestions the
 * candidate bar shows.
 */
public final class InputLogic {

    public static final int CODE_DELETE = -5;
    public static final int CODE_ENTER = 10;

    public final LatinIME ime;
    public final WordComposer wordComposer = new WordComposer();
    public SuggestedWords suggestedWords = new SuggestedWords();
    public EditorInfo editorInfo;
    public int selectionStart = -1;
    public int selectionEnd = -1;
    /** Whether the strip may show suggestions for the composing word; editors over the keyboard turn it off. */
    public boolean shouldShowSuggestions = true;
    /** Whether the text last committed ends with the space a picked word added; a punctuation mark typed next takes its place. */
    public boolean spaceAfterPick;
    /** The correction the last space applied and the word typed before it, which a delete right after the space brings back. */
    private String correctedWord, typedWord;
    /** When the last space was typed (for "Double-space period"). */
    private long lastSpaceTime;

    /** Sends key codes through the keyboard's key path (press, input, release). */
    public final KeyHandler keyHandler = new KeyHandler();

    public final class KeyHandler {
        public void sendKey(int code, int x, int y, boolean isMultiTap) {
            ime.controller.onPressKey(code, x, y, true);
            ime.controller.onCodeInput(code, x, y, isMultiTap);
            ime.controller.onReleaseKey(code, false);
        }
    }

    /** Where the words come from: the dictionary manager, once the dictionary is loaded (null before). */
    public final SuggestionEngine suggestionEngine = new SuggestionEngine();

    public static final class SuggestionEngine {
        public DictionaryManager dictionaryManager;
        /** The loader that made the dictionary manager: words given to the keyboard go through it (MainProcessReceiver). */
        public DictionaryLoader dictionaryLoader;
    }

    public InputLogic(LatinIME ime) {
        this.ime = ime;
    }

    public void startInput(EditorInfo info) {
        editorInfo = info;
        wordComposer.reset();
        wordComposer.correctionState.lastCommitted = "";
        clearSuggestions();
        if (info != null) {
            selectionStart = info.initialSelStart;
            selectionEnd = info.initialSelEnd;
        }
        loadDictionary();
        showSuggestions();
    }

    /** Loads the current language's dictionary (the bundled one on first use) on its own thread, unless it is loaded already. */
    public void loadDictionary() {
        String locale = AppConfig2.getImeInfo().localeTag;
        DictionaryManager manager = suggestionEngine.dictionaryManager;
        if (manager == null) {
            // The loader runs the dictionary on its handler's thread and owns the manager there.
            suggestionEngine.dictionaryLoader = new DictionaryLoader(ImeSettings.INSTANCE, null);
            manager = suggestionEngine.dictionaryLoader.worker;
        } else if (LocaleUtils.toLocale(locale).equals(manager.getLocale())) {
            return;
        }
        manager.getHandler().getHandler().post(() -> DictionaryUtils.loadDictionary(locale, null));
        Handler main = new Handler(Looper.getMainLooper());
        manager.setLocale(LocaleUtils.toLocale(locale), true, () -> main.post(this::showSuggestions), true, false);
        suggestionEngine.dictionaryManager = manager;
    }

    public void finishInput() {
        InputConnection ic = ime.getInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
        wordComposer.reset();
        spaceAfterPick = false;
    }

    public void onUpdateSelection(int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        selectionStart = newSelStart;
        selectionEnd = newSelEnd;
        if (candidatesStart < 0) {
            wordComposer.reset();
            takeContextAtCursor(false);
        } else if (newSelStart != candidatesEnd || newSelEnd != candidatesEnd) {
            // The cursor left the composing word's end: the word stays as typed, and what comes next goes where the cursor is.
            finishInput();
            takeContextAtCursor(true);
        }
    }

    /** A tap elsewhere leaves the text the next words were offered for: the context becomes the text before the new place, if a word ends there with a space, and the strip follows it. */
    private void takeContextAtCursor(boolean refresh) {
        InputConnection ic = ime.getInputConnection();
        CharSequence before = ic == null ? null : ic.getTextBeforeCursor(64, 0);
        String context = before != null && before.toString().endsWith(" ") ? before.toString() : "";
        if (refresh || !context.equals(wordComposer.correctionState.lastCommitted)) {
            wordComposer.correctionState.lastCommitted = context;
            showSuggestions();
        }
    }

    public WordComposer getComposingState() {
        return wordComposer;
    }

    /** Input of one key code; letters are upper-cased while shifted. */
    public void onCodeInput(int code, boolean shifted) {
        InputConnection ic = ime.getInputConnection();
        if (ic == null) {
            return;
        }
        boolean afterPick = spaceAfterPick;
        spaceAfterPick = false;
        String corrected = correctedWord;
        correctedWord = null;
        if (code == CODE_DELETE && corrected != null && (corrected + " ").contentEquals(ic.getTextBeforeCursor(corrected.length() + 1, 0))) {
            ic.deleteSurroundingText(corrected.length() + 1, 0);
            ic.commitText(typedWord, 1);
            return;
        }
        app.settings.SettingsValues settings = app.settings.SettingsManager.getInstance().settings;
        if (code == CODE_DELETE && wordComposer.hasComposingText() && TextUtils.isEmpty(ic.getSelectedText(0))) {
            compose(ic, new Event(0, null, 0, CODE_DELETE, -1, -1, null, 0, null));
            return;
        }
        if (code > 0 && Character.isLetter(code)) {
            // "Auto-space after punctuation": a letter right after one of its symbols is set apart by a space (not in addresses, links, passwords).
            CharSequence before = ic.getTextBeforeCursor(1, 0);
            if (settings != null && !TextUtils.isEmpty(before) && !com.android.inputmethod.latin.utils.InputTypeUtils.isExcludedInput(editorInfo)
                    && java.util.Arrays.binarySearch(settings.spacing.sortedSymbolsAddSpace, before.charAt(0)) >= 0) {
                ic.commitText(" ", 1);
                // The shift was worked out before the space: after it, the letter takes the field's caps mode.
                shifted |= settings.autoCapEnabled && getAutoCapsMode() != 0;
            } else if (!wordComposer.hasComposingText() && !TextUtils.isEmpty(before) && Character.isLetter(before.charAt(0))) {
                // A letter typed onto a word the cursor came back to goes into that word as typed: it is no word of its own to offer words for.
                ic.commitText(new String(Character.toChars(shifted ? Character.toUpperCase(code) : code)), 1);
                return;
            }
            compose(ic, new Event(0, null, shifted ? Character.toUpperCase(code) : code, 0, -1, -1, null, 0, null));
            return;
        }
        if (wordComposer.hasComposingText()) {
            String correction = code == ' ' ? autoCorrection() : null;
            if (correction != null) {
                ic.setComposingText(correction, 1);
                correctedWord = correction;
                typedWord = wordComposer.composedText.toString();
            }
            // The committed word is learned; addresses, links and passwords are not words (as in autoCorrection), nor is what a field asking for no suggestions takes.
            if (!com.android.inputmethod.latin.utils.InputTypeUtils.isExcludedInput(editorInfo) && !com.android.inputmethod.latin.utils.InputTypeUtils.isNoSuggestionEditor(editorInfo)) {
                learn(correction != null ? correction : wordComposer.composedText.toString());
            }
            ic.finishComposingText();
            resetState();
            showSuggestions();
        }
        if (code == CODE_DELETE) {
            CharSequence selected = ic.getSelectedText(0);
            if (!TextUtils.isEmpty(selected)) {
                ic.commitText("", 1);
            } else {
                // An emoji beyond the basic plane is two chars: both go, no half of it is left, and a variation selector (U+FE0F, as after a heart) goes with its emoji.
                CharSequence last = ic.getTextBeforeCursor(3, 0);
                int count = TextUtils.isEmpty(last) ? 1 : Character.charCount(Character.codePointBefore(last, last.length()));
                if (last != null && last.length() > 1 && last.charAt(last.length() - 1) == '\uFE0F') {
                    count += Character.charCount(Character.codePointBefore(last, last.length() - 1));
                }
                ic.deleteSurroundingText(count, 0);
            }
            wordComposer.correctionState.lastCommitted = "";
            showSuggestions();
            return;
        }
        if (code == CODE_ENTER) {
            int action = editorInfo == null ? EditorInfo.IME_ACTION_NONE
                    : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
            boolean noAction = editorInfo == null
                    || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0
                    || action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED;
            if (noAction) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            } else {
                ic.performEditorAction(action);
            }
            return;
        }
        if (code <= 0) {
            return;
        }
        // A punctuation mark right after a picked word takes the place of its space, except those the space stays before ("(").
        if (afterPick && code != ' ' && settings != null && settings.spacing.isPunctuationSymbol(code)
                && java.util.Arrays.binarySearch(settings.spacing.sortedSymbolsNotDeleteSpace, code) < 0 && " ".contentEquals(ic.getTextBeforeCursor(1, 0))) {
            ic.deleteSurroundingText(1, 0);
        }
        String text = new String(Character.toChars(code));
        // "Double-space period": a space typed soon after a space that followed a letter or digit turns that space into ". ".
        if (code == ' ' && settings != null && settings.doubleSpacePeriod && SystemClock.uptimeMillis() - lastSpaceTime < settings.doubleSpacePeriodTimeout) {
            CharSequence two = ic.getTextBeforeCursor(2, 0);
            if (two != null && two.length() == 2 && two.charAt(1) == ' ' && Character.isLetterOrDigit(two.charAt(0))) {
                ic.deleteSurroundingText(1, 0);
                text = settings.spacing.sentenceSeparatorAndSpace;
            }
        }
        ic.commitText(shifted ? text.toUpperCase() : text, 1);
        if (code == ' ') {
            lastSpaceTime = SystemClock.uptimeMillis();
            rememberContext(ic);
            showSuggestions();
        }
    }

    /** The text before the cursor is the context the dictionary predicts the next word from. */
    private void rememberContext(InputConnection ic) {
        CharSequence before = ic.getTextBeforeCursor(64, 0);
        wordComposer.correctionState.lastCommitted = before == null ? "" : before.toString();
    }

    /** The suggestion flagged as the correction of the typed word (see getSuggestedWords), else null. */
    private String autoCorrection() {
        // Addresses, links and passwords are not words: they are never corrected.
        if (!suggestedWords.willAutoCorrect || com.android.inputmethod.latin.utils.InputTypeUtils.isExcludedInput(editorInfo)) {
            return null;
        }
        SuggestedWords.SuggestedWordInfo top = suggestedWords.getSuggestedWordInfo(suggestedWords.willAutoCorrectIndex);
        String typed = wordComposer.composedText.toString();
        return top.word != null && !top.word.equalsIgnoreCase(typed) ? top.word : null;
    }

    /** The dictionary learns a committed word after the words committed before it, while the settings' "Personalized suggestions" is on. */
    public void learn(String word) {
        DictionaryManager manager = suggestionEngine.dictionaryManager;
        app.settings.SettingsValues settings = app.settings.SettingsManager.getInstance().settings;
        if (manager != null && settings != null && settings.usePersonalizedDicts) {
            String[] before = wordComposer.correctionState.lastCommitted.trim().split("\\s+");
            manager.getHandler().sendSelect(before, new String[]{word}, new String[0], false, true, false);
        }
    }

    /** The composing word takes the event; the editor shows it as composing text, the strip its words. */
    private void compose(InputConnection ic, Event event) {
        wordComposer.addEvent(wordComposer.replaceEvent(event));
        ic.setComposingText(wordComposer.composedText, 1);
        showSuggestions();
    }

    /** Shows the composing word's words from the dictionary on the candidate bar, else its toolbar. */
    public void showSuggestions() {
        DictionaryManager dictionary = suggestionEngine.dictionaryManager;
        app.settings.SettingsValues settings = app.settings.SettingsManager.getInstance().settings;
        // Next words only while the settings' "Next-word suggestions" is on.
        boolean predict = settings != null && settings.nextWordPrediction
                && !wordComposer.hasComposingText() && !TextUtils.isEmpty(wordComposer.correctionState.lastCommitted);
        // A password's letters are never shown as words on the strip: the bar keeps its toolbar.
        boolean password = editorInfo != null && (com.android.inputmethod.latin.utils.InputTypeUtils.isPasswordInputType(editorInfo.inputType)
                || com.android.inputmethod.latin.utils.InputTypeUtils.isVisiblePasswordInputType(editorInfo.inputType));
        // So is every word while the settings' "Show suggestions" is off, or where the field asks for none.
        boolean hidden = password || !ImeHolder.isSuggestionEnabled() || com.android.inputmethod.latin.utils.InputTypeUtils.isNoSuggestionEditor(editorInfo);
        if (dictionary == null || !(wordComposer.hasComposingText() || predict) || !shouldShowSuggestions || hidden) {
            clearSuggestions();
        } else {
            setSuggestedWords(getSuggestedWords(3));
        }
        if (!suggestedWords.suggestedWordInfoList.isEmpty() && CloudInputUtils.shouldUseCloudInput()) {
            askCloud();
        }
        CandidateViewController bar = InputViewSwitcher.instance.candidateView;
        // A panel in the keys' place (emoji, clipboard, cursor pad) keeps its tab or title bar on the bar.
        if (InputViewSwitcher.instance.currentMode != InputViewSwitcher.MODE_TYPING) {
            return;
        }
        // While the keys type into the GIF search box, the bar keeps the box: its query is no word to suggest for.
        if (typesIntoGifSearchBox(ime.getInputConnection())) {
            return;
        }
        if (bar != null && !hidden && (wordComposer.hasComposingText() || !suggestedWords.suggestedWordInfoList.isEmpty())) {
            bar.updateSuggestions(suggestedWords, false);
            bar.showMainSuggestions(false, false);
        } else if (bar != null) {
            bar.showDefaultView(false);
        }
    }

    /**
     * Up to n words for the composing word: the typed word first, then the dictionary's (or the next words
     * after the committed text). The dictionary's top word is the auto-correction when the dictionary flags
     * it so and the user's settings allow auto-correction.
     */
    public SuggestedWords getSuggestedWords(int n) {
        ArrayList<SuggestedWords.SuggestedWordInfo> words = new ArrayList<>(suggestionEngine.dictionaryManager.getSuggestions(wordComposer, NgramContext.DEFAULT, n));
        String typed = wordComposer.composedText.toString();
        app.settings.SettingsValues settings = app.settings.SettingsManager.getInstance().settings;
        boolean correct = !words.isEmpty() && words.get(0).isAutoCorrect && settings != null && settings.autoCorrectionEnabled;
        if (!typed.isEmpty() && (words.isEmpty() || !typed.equals(words.get(0).word))) {
            words.add(0, new SuggestedWords.SuggestedWordInfo(typed, Integer.MAX_VALUE, 0, Sentinels.first, -1, -1, true, 1, typed));
            SuggestedWords.SuggestedWordInfo.removeDuplicates(words);
        }
        if (words.size() > n) {
            words.subList(n, words.size()).clear();
        }
        SuggestedWords suggestions = new SuggestedWords(words, null, typed, false, correct, false, 0, 0);
        suggestions.willAutoCorrectIndex = 1;
        return suggestions;
    }

    /** Sends the text before the cursor to the cloud-input server; its word joins these suggestions when it comes back. */
    private void askCloud() {
        if (CloudInputManager.instance == null) {
            CloudInputManager.instance = new CloudInputManager();
        }
        RequestOptions request = new RequestOptions(new RequestOptions.Builder());
        request.response = suggestedWords;
        CloudInputManager.handler.obtainMessage(1, request).sendToTarget();
    }

    /** Commits a whole text (a suggestion, an emoji, a tag). */
    public void onTextInput(String text) {
        spaceAfterPick = false;
        InputConnection ic = ime.getInputConnection();
        if (ic != null && text != null) {
            ic.commitText(text, 1);
            rememberContext(ic);
        }
        wordComposer.reset();
        showSuggestions();
    }

    public void setSuggestedWords(SuggestedWords words) {
        suggestedWords = words == null ? new SuggestedWords() : words;
    }

    /** Drops the composing word and the suggestions, as at the start of a new input. */
    public void resetState() {
        wordComposer.reset();
        clearSuggestions();
    }

    public void clearSuggestions() {
        suggestedWords = new SuggestedWords();
    }

    /**
     * Commits the word being composed (or just ends composing) and returns the text before the
     * cursor, at most 128 characters, which search takes as its query; null without an editor.
     */
    public String commitAndGetTail(String word) {
        InputConnection ic = ime.getInputConnection();
        if (ic == null) {
            return null;
        }
        if (!TextUtils.isEmpty(word) && wordComposer.isDirty) {
            ic.commitText(word, 1);
        } else {
            ic.finishComposingText();
        }
        wordComposer.reset();
        CharSequence tail = ic.getTextBeforeCursor(128, 0);
        return tail == null ? null : tail.toString();
    }

    public CharSequence peekTextBeforeCursor(int length) {
        InputConnection ic = ime.getInputConnection();
        return ic == null ? null : ic.getTextBeforeCursor(length, 0);
    }

    /** Before text that does not come from the keys (voice): a space when a word ends at the cursor. */
    public void insertPrefixIfNeeded() {
        CharSequence before = peekTextBeforeCursor(1);
        InputConnection ic = ime.getInputConnection();
        if (ic != null && !TextUtils.isEmpty(before) && Character.isLetterOrDigit(before.charAt(0))) {
            ic.commitText(" ", 1);
        }
    }

    /** The caps mode the editor asks for at the cursor (0 when none). */
    public int getAutoCapsMode() {
        InputConnection ic = ime.getInputConnection();
        // The GIF search box takes what is typed as typed: the app field's input type is not the box's.
        if (ic == null || editorInfo == null || typesIntoGifSearchBox(ic)) {
            return 0;
        }
        return ic.getCursorCapsMode(editorInfo.inputType);
    }

    /** Whether this connection is the strip's GIF search box, which the keys type into while it has focus. */
    private static boolean typesIntoGifSearchBox(InputConnection ic) {
        CandidateViewController bar = InputViewSwitcher.instance.candidateView;
        InputConnection gifSearchBox = bar == null || bar.getGifInputConnectionRef() == null ? null : bar.getGifInputConnectionRef().get();
        return gifSearchBox != null && gifSearchBox == ic;
    }
}
