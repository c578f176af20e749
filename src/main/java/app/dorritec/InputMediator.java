package app.dorritec;

import android.os.Handler;
import android.os.Looper;

import app.candidate.control.InputViewSwitcher;
import app.inputlogic.InputLogic;
import com.brirevel.kb.LatinIME;
import app.share.theme.ShareResultListener;
import app.feedback.SuggestedWords;
import app.keyboard.KeyboardListener;
import app.predict.sticker.PageCallback;
import app.util.FileUtils;
import app.util.ShareHelper;
import globals.AppGlobals;
import report.ErrorReporter;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import android.content.IntentFilter;
import android.view.inputmethod.EditorInfo;

import com.minovik.MinovikEntry;

import app.util.TaskExecutor;
import app.textinput.TextBeforeCursorTask;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import promo.mushroom.RegionChangedReceiver;
import app.IdleInputViewHandler;
import candidate.toolbar.InputPanel;
import com.brirevel.kb.minovik.cpsbudget.CpsBubbleHelper;
import com.brirevel.kb.minovik.cpsbudget.CyriRixBubbleManager;

/**
 * Sits between the keyboard views and the text logic: key events from the views, the toolbar
 * and the candidate bar arrive here and are handed to InputLogic; shift and layout changes are
 * handed to the InputViewSwitcher. The candidate views hold it as their KeyboardListener: a picked
 * suggestion is committed, and their key codes run the same key path.
 */
public final class InputMediator extends KeyboardListener.EmptyKeyboardListener implements KeyboardActionListener {

    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_DELETE = -5;
    public static final int MSG_UPDATE_LAYOUT = 1;

    public final LatinIME ime;
    public final InputLogic inputLogic;
    /** The same logic, under the name the panels use. */
    public final InputLogic inputController;
    public final InputViewSwitcher viewSwitcher;
    public final InputMediator actionListener = this;
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_UPDATE_LAYOUT) {
            updateKeyboardLayout();
            return true;
        }
        return false;
    });

    public InputMediator(LatinIME ime, InputLogic inputLogic, InputViewSwitcher viewSwitcher) {
        this.ime = ime;
        this.inputLogic = inputLogic;
        this.inputController = inputLogic;
        this.viewSwitcher = viewSwitcher;
        TaskExecutor.execute(new InputMediatorTask(this));
    }

    /** The keyboard's broadcast receivers: a MIUI region change refreshes the operation campaigns; an installed dictionary is reloaded. */
    public static void registerReceivers(InputMediator mediator) {
        ReceiverRegistrar.registerImeReceiver(mediator.ime, new RegionChangedReceiver(),
                new IntentFilter("miui.intent.action.MIUI_REGION_CHANGED"));
        mediator.ime.registerReceiver(new dictionary.install.DictionaryInstallReceiver(mediator),
                new IntentFilter(com.brirevel.kb.dictionary.manager.DictionaryUtils.INSTALL_ACTION), android.content.Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPressKey(int code, int x, int y, boolean isSinglePointer) {
        viewSwitcher.onPressKey(code);
        // The GIF search (-25) and its box's cancel (-16) are sent as a press and release alone (CandidateViewController).
        if (code == -25 || code == -16) {
            viewSwitcher.onActionKey(code);
        }
    }

    @Override
    public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
        if (code == CODE_SHIFT) {
            viewSwitcher.toggleShift();
        } else if (code == CODE_SWITCH_ALPHA_SYMBOL) {
            viewSwitcher.toggleSymbols();
            // Back on the letters, the shift follows the editor's caps mode again (a sentence's capital).
            updateShiftState();
        } else if (code < 0 && code != CODE_DELETE) {
            viewSwitcher.onActionKey(code);
        } else {
            inputLogic.onCodeInput(code, viewSwitcher.isShifted());
            viewSwitcher.onCharacterTyped();
            updateShiftState();
            // A short text typed alone may bring up its stickers / text arts over the keyboard.
            TaskExecutor.submit(new predict.tasks.PredictInputTask(viewSwitcher.getPredictHelper()));
            // In an e-mail field the address typed so far may be completed with a known ending.
            if (inputLogic.editorInfo != null && InputTypeUtils.isEmailInputType(inputLogic.editorInfo.inputType)) {
                new TextBeforeCursorTask().call();
            }
        }
    }

    @Override
    public void onReleaseKey(int code, boolean withSliding) {
        viewSwitcher.onReleaseKey(code, withSliding);
    }

    @Override
    public void onTextInput(int source, String text) {
        inputLogic.onTextInput(text);
        updateShiftState();
    }

    @Override
    public void onRelease(int code, boolean withSliding) {
        onReleaseKey(code, withSliding);
    }

    @Override
    public void pickSuggestionManually(SuggestedWords.SuggestedWordInfo wordInfo) {
        if (wordInfo != null && wordInfo.word != null) {
            // An offered e-mail address replaces the part of it typed so far.
            android.view.inputmethod.InputConnection ic = ime.getInputConnection();
            String word = wordInfo.word;
            if (ic != null && ime.inlineSuggestions.contains(word)) {
                ic.finishComposingText();
                String before = String.valueOf(ic.getTextBeforeCursor(word.length(), 0)).toLowerCase();
                int typed = word.length();
                while (typed > 0 && !before.endsWith(word.substring(0, typed).toLowerCase())) {
                    typed--;
                }
                ic.deleteSurroundingText(typed, 0);
            }
            // The dictionary learns the picked word after the words committed before it.
            inputLogic.learn(word);
            // A picked word is followed by a space, as the space key commits one; an offered address, or any word in an address or link field, is not.
            boolean address = ime.inlineSuggestions.contains(word) || InputTypeUtils.isExcludedInput(inputLogic.editorInfo);
            // A word picked before a space the text has (a word mended in its middle) takes that space: there is no second one.
            if (!address && ic != null && " ".contentEquals(ic.getTextAfterCursor(1, 0))) {
                ic.deleteSurroundingText(0, 1);
            }
            inputLogic.onTextInput(address ? word : word + " ");
            inputLogic.spaceAfterPick = !address;
            updateShiftState();
        }
    }

    /** What the panels pick (an emoji's text, a GIF, a sticker) goes to the editor. */
    @Override
    public void commitText(CharSequence text, boolean sendNotification, boolean isTweet) {
        dispatch.MediaSender.commitText(text);
    }

    @Override
    public void sendImage(String path, ShareResultListener resultListener, String from) {
        dispatch.MediaSender.send(path, path != null && path.endsWith(".gif") ? "image/gif" : "image/png", resultListener);
    }

    @Override
    public void sendFile(String path, ShareResultListener resultListener, String from) {
        dispatch.MediaSender.send(path, "video/mp4", resultListener);
    }

    /** A zip sticker's entry is unpacked to the cache and sent; false when the pack has no such entry. */
    @Override
    public boolean sendZipGif(ZipFile zipFile, String patchPath, PageCallback pageCallback) {
        String path = extract(zipFile, patchPath);
        if (path != null) {
            sendImage(path, pageCallback, "sticker");
        }
        return path != null;
    }

    @Override
    public void sendZipImage(ZipFile zipFile, String fileName, PageCallback pageCallback) {
        sendZipGif(zipFile, fileName, pageCallback);
    }

    @Override
    public void sendZipEntry(ZipFile zipFile, String patchPath, PageCallback pageCallback) {
        String path = extract(zipFile, patchPath);
        if (path != null && path.endsWith(".mp4")) {
            sendFile(path, pageCallback, "sticker");
        } else if (path != null) {
            sendImage(path, pageCallback, "sticker");
        }
    }

    /** Shares the unpacked entry to the app named by from (PACKAGE_MORE: the system's chooser). */
    @Override
    public void shareZipEntry(ZipFile zipFile, String entryPath, boolean isSkin,
                              ShareResultListener resultListener, String from) {
        String path = extract(zipFile, entryPath);
        if (path != null) {
            ShareHelper.shareImage(AppGlobals.context, resultListener, from, path, null);
        }
    }

    /** The entry unpacked into the cache (one folder per pack), or null without it. */
    private static String extract(ZipFile zipFile, String entryName) {
        File out = new File(AppGlobals.context.getCacheDir(),
                "sticker_send/" + new File(zipFile.getName()).getName() + "/" + entryName);
        try {
            return FileUtils.extractEntry(zipFile, entryName, out.getPath()) ? out.getPath() : null;
        } catch (IOException e) {
            ErrorReporter.report("app/dorritec/InputMediator", "extract", e);
            return null;
        }
    }

    /** Lays the current keyboard out again for the current editor and size, with the current language's words. */
    public void updateKeyboardLayout() {
        viewSwitcher.loadKeyboard(ime.getCurrentInputEditorInfo());
        inputLogic.loadDictionary();
        // A space-bar guide on screen takes the new keyboard's size.
        com.brirevel.kb.util.CandidateViewUtils.post(new SpaceGuideLayoutTask(ime));
    }

    /**
     * The keyboard came up on an editor: the emoji pages and the editor flags follow its app, the suggestion module
     * follows the editor, and the space-bar language guide shows once when it is due.
     */
    public void onStartInputView(EditorInfo info, boolean restarting) {
        if (info != null && info.packageName != null) {
            TaskExecutor.submit(new ConfigSaveTask(this, info.packageName, restarting));
            // The editor's flags (supported text input, blocked app, suggestions allowed) follow it.
            com.brirevel.kb.util.ConditionUtils.onStartInput(ime, info);
        }
        MinovikEntry.get().onStartInputView(info, restarting);
        updateShiftState();
        com.brirevel.kb.inputview.suggestions.HashTagSuggestionBarView.onStartInputView(viewSwitcher, info);
        SpaceGuideManager.INSTANCE.show();
        // A visit to a CPS platform's app is remembered; once the bar is laid out, its toolbar weighs
        // the CPS and channel guide bubbles, and when the keyboard goes idle the dialog queue is checked.
        if (CyriRixBubbleManager.isEnabled()) {
            CpsBubbleHelper.recordVisit(info != null ? info.packageName : null);
        }
        com.brirevel.kb.util.CandidateViewUtils.post(() -> {
            InputPanel toolbar = viewSwitcher.candidateView == null ? null : viewSwitcher.candidateView.candidateControlView;
            if (toolbar != null) {
                toolbar.onPause();
            }
            // With nothing typed yet the top-apps ranking may come up over the keyboard; else it goes.
            android.view.inputmethod.InputConnection ic = ime.getInputConnection();
            if (viewSwitcher.candidateView != null && ic != null) {
                if (android.text.TextUtils.isEmpty(ic.getTextBeforeCursor(1, 0))) {
                    viewSwitcher.candidateView.refreshRankPopup(true);
                } else {
                    minovik.MinovikUtils.dismissRankingPopup();
                }
            }
        });
        Looper.myQueue().addIdleHandler(new IdleInputViewHandler(ime));
    }

    /** Asks for a layout update from the main loop, after the current event has finished. */
    public void triggerHandlerMessage() {
        handler.removeMessages(MSG_UPDATE_LAYOUT);
        handler.sendEmptyMessage(MSG_UPDATE_LAYOUT);
    }

    /** Shows the composing word's suggestions again, after a setting that changes them (incognito). */
    public void startPrediction() {
        inputLogic.showSuggestions();
    }

    /** With auto-capitalization on, the shift follows the editor's caps mode at the cursor. */
    public void updateShiftState() {
        app.settings.SettingsValues settings = app.settings.SettingsManager.getInstance().settings;
        if (settings != null && settings.autoCapEnabled) {
            viewSwitcher.updateShiftState(inputLogic.getAutoCapsMode());
        }
    }
}
