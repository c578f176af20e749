/*
 * Runs suggestion and conversion work on its own HandlerThread. createRequest builds
 * RequestOptions from the composing state and settings. postRequest, on the UI thread, stores the
 * request in pendingRequest and sends message 1. handleMessage then reads that field on the
 * handler thread, asks the loader's dictionary for suggestions, recases, reorders, dedupes and
 * trims them, and hands the result to the request's listener. Message 2 converts text through the
 * engine session into candidates for callback. The loader field must be set before any message is
 * handled.
 */
package dictionary;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.UiThread;

import appcontext.AppContextHolder;
import app.candidate.control.InputViewSwitcher;
import app.settings.SettingsManager;
import app.settings.SettingsValues;
import ime.ImeHolder;
import core.ImeSettings;
import report.ErrorReporter;
import app.dictionary.DictionaryEngine;
import app.dictionary.RequestOptions;
import app.dictionary.Sentinels;
import app.inputlogic.InputLogic;
import app.feedback.NgramContext;
import app.feedback.ComposedData;
import app.feedback.SuggestedWords;
import app.feedback.SuggestionCaser;
import app.feedback.TouchPositionCorrection;
import app.feedback.WordComposer;
import subtype.ImeInfo;
import config.AppConfig2;
import locale.LocaleUtils;
import app.net.NetworkUtils;
import app.prefs.process.PrefUtils;
import app.settings.FlagPair;
import suggest.DictionaryManager;

import com.android.inputmethod.latin.utils.SuggestionResults;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.dictionary.bean.DictionaryBean;
import com.brirevel.kb.dictionary.engine.Candidate;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import com.brirevel.kb.input.R;
import com.brirevel.kb.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DictionaryHandler implements Handler.Callback {

    // ══════════════════ Fields ══════════════════════════════════
    public final Handler handler;
    /**
     * Serializes updateBatchInput, so that concurrent batch updates build and post their requests
     * one at a time.
     */
    public final Object lock = new Object();
    public final ImeSettings engine;
    /** The loader this handler serves; set by DictionaryLoader once both exist. */
    public DictionaryLoader loader;
    /**
     * Written on the UI thread and read on the handler thread, so a newer post replaces an older
     * request that has not been served yet.
     */
    public RequestOptions pendingRequest;
    /**
     * Null until postRequest first reads the preference, then cached; once it is true, the
     * dictionary check in postRequest is skipped.
     */
    public Boolean suggestionToastShown;
    public long batchStartTime;
    /**
     * Gate for updateBatchInput; the listener of a complete batch resets it to false and
     * batchStartTime to 0.
     */
    public boolean batchInputActive;
    /**
     * Receives message-2 conversion results; handleMessage casts it to CandidateCallback.
     */
    public SuggestionCaser.Marker callback;

    // ══════════════════ Constructor ════════════════════════════
    public DictionaryHandler(ImeSettings engine) {
        // Each instance starts its own looper thread, and every message, along with every
        // dictionary lookup in handleMessage, runs there rather than on the UI thread.
        HandlerThread thread = new HandlerThread("DictionaryHandler");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
        this.engine = engine;
    }

    // ══════════════════ Internal ═══════════════════════════════

    public final RequestOptions createRequest(int mode, int count, int flag,
            final SuggestionCaser.SuggestionsListener listener) {
        // With suggestions disabled, the request carries only the listener and useLocalCache, and
        // handleMessage answers such a request with SuggestedWords.EMPTY without touching the
        // dictionary.
        if (!ImeHolder.isSuggestionEnabled()) {
            RequestOptions.Builder builder = new RequestOptions.Builder();
            builder.callback = listener;
            RequestOptions opts = new RequestOptions(builder);
            opts.useLocalCache = true;
            return opts;
        }

        SettingsValues prefs = SettingsManager.getInstance().settings;
        InputLogic imeInput = InputViewSwitcher.instance.latinIme.inputLogic;

        WordComposer protocol = imeInput.getComposingState();
        int capsMode = imeInput.getAutoCapsMode();
        // With nothing composed, the current auto-caps mode is stored as the input style, which
        // handleMessage later reads when deciding on casing.
        if (!protocol.hasComposingText()) {
            protocol.inputStyle = capsMode;
        }
        // The request works on a copy, so later typing does not change what the handler thread
        // reads; a null copy falls back to the same local-cache request as above.
        WordComposer snapshot = protocol.copy();
        if (snapshot == null) {
            RequestOptions.Builder builder = new RequestOptions.Builder();
            builder.callback = listener;
            RequestOptions opts = new RequestOptions(builder);
            opts.useLocalCache = true;
            return opts;
        }

        NgramContext ngramContext = NgramContext.DEFAULT;
        // The pair holds (not autocorrect, autocorrect); handleMessage lets secondFlag through to
        // SuggestedWords only when firstFlag is false.
        FlagPair pair = new FlagPair(!prefs.autoCorrectionEnabled, prefs.autoCorrectionEnabled);

        Locale locale = prefs.locale;
        boolean useWideList = false;
        if (locale != null) {
            String lang = locale.toString();
            // The languages whose candidates the strip scrolls (CandidateViewController).
            boolean match = lang.startsWith("zh") || lang.startsWith("ja") || lang.startsWith("hi-abc");
            if (match) {
                useWideList = true;
            }
        }

        // connectTimeout carries the mode, readTimeout the count, dnsResolver the flag pair,
        // followRedirects the autocorrect setting, verifyCertificate whether flag is 1, and
        // retryCount the limit passed to getSuggestions.
        RequestOptions.Builder builder = new RequestOptions.Builder();
        builder.callback = listener;
        builder.composedData = snapshot;
        builder.connectTimeout = mode;
        builder.readTimeout = count;
        builder.ngramContext = ngramContext;
        builder.dnsResolver = pair;
        builder.followRedirects = prefs.autoCorrectionEnabled;
        builder.verifyCertificate = (flag == 1);
        // The limit is 64 for zh, ja and hi-abc locales and 5 otherwise; the normal path in
        // handleMessage trims to three entries only when this is at most 5, so those locales keep
        // the whole list.
        builder.retryCount = useWideList ? 64 : 5;

        return new RequestOptions(builder);
    }

    @UiThread
    public final void postRequest(RequestOptions request) {
        // The preference is read once and cached in the field.
        if (suggestionToastShown == null) {
            suggestionToastShown = PrefUtils.getBoolean(
                    AppContextHolder.getContext(), "key_suggestion_toast_show", false);
        }
        if (!suggestionToastShown) {
            DictionaryBean defaultDict = DictionaryUtils.DEFAULT_BEAN;
            // While the IME's dictionary exists, this check repeats on every post. The first time
            // the dictionary is missing, the preference and field become true whether or not the
            // toast was shown, so the check is then skipped for good. The toast and event fire
            // only when sys.dic is also absent.
            if (!DictionaryUtils.exists(
                    AppConfig2.getImeInfo().path)) {
                if (!DictionaryUtils.existsNamed(
                        AppConfig2.getImeInfo().path, "sys.dic")) {
                    boolean online = NetworkUtils.isNetworkAvailable(
                            AppContextHolder.getContext());
                    // The toast text depends on network availability, and the event label is the
                    // IME id, or its path when the id is null.
                    ToastHelper.getInstance().show(
                            online ? R.string.toast_suggestion_update_with_network
                                   : R.string.toast_suggestion_update_without_network,
                            0);
                    String dictName = AppConfig2.getImeInfo().id;
                    ImeInfo imeInfo = AppConfig2.getImeInfo();
                    String label = (dictName != null) ? dictName : imeInfo.path;
                    EventLogger.logEvent(320004, label);
                }
                PrefUtils.putBoolean(AppContextHolder.getContext(),
                        "key_suggestion_toast_show", true);
                suggestionToastShown = true;
            }
        }
        Handler handler = this.handler;
        if (!(handler != null)) return;
        // Only the latest request is kept, and handleMessage removes any queued type-1 messages,
        // so a burst of posts results in a single lookup of the newest request.
        pendingRequest = request;
        handler.obtainMessage(1).sendToTarget();
    }

    public final void updateBatchInput(TouchPositionCorrection touchCorrection,
            int requestCount, final boolean isComplete) {
        synchronized (lock) {
            try {
                // Does nothing unless a batch is active; the listener clears the flag once a
                // complete batch has been delivered.
                if (!batchInputActive) return;

                batchStartTime = System.currentTimeMillis();
                InputViewSwitcher.instance.latinIme.inputLogic.getComposingState()
                        .setTouchCorrection(touchCorrection);

                // Mode 3 is used for the final update and 2 for an intermediate one; flag 0 leaves
                // verifyCertificate false.
                RequestOptions request = createRequest(
                        isComplete ? 3 : 2,
                        requestCount,
                        0,
                        new SuggestionCaser.SuggestionsListener() {
                    @Override
                    public final void onSuggestionsReady(
                            RequestOptions req, SuggestedWords result) {
                        List wordList = result.suggestedWordInfoList;
                        if (wordList != null) {
                            // Walking back from the end removes every entry at index 3 or above,
                            // so five entries become indices 0 to 2.
                            for (int i = wordList.size() - 1; i >= 0; i--) {
                                if (i >= 3) wordList.remove(i);
                            }
                        }
                        // An empty result for a known composition is logged with its composed
                        // text.
                        if (wordList != null && wordList.size() == 0
                                && req.composedData != null) {
                            EventLogger.logEvent(320005,
                                    ((WordComposer) req.composedData)
                                            .composedText.toString());
                        }
                        req.response = result;
                        ImeSettings.INSTANCE.getSuggestionController().deliver(req.response);
                        // Only the final update ends the batch, so later calls return early until
                        // batchInputActive is set again.
                        if (isComplete) {
                            batchInputActive = false;
                            batchStartTime = 0L;
                        }
                    }
                });
                postRequest(request);
            } catch (Throwable e) {
                ErrorReporter.report("com/brirevel/kb/dictionary/manager/DictionaryHandler",
                        "updateBatchInput", e);
                throw e;
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Code 1 serves pendingRequest and code 2 converts the text in msg.obj into candidates;
        // any other code is ignored and still returns true.
        int code = msg.what;
        Handler handler = this.handler;
        if (code != 1) {
            if (code == 2) {
                // Queued code-2 messages are dropped, so a burst collapses into this one
                // conversion.
                handler.removeMessages(2);
                SuggestionCaser.Marker cb = callback;
                String text = (String) msg.obj;
                Candidate[] result = null;
                // Candidates stay null unless the engine is ready, has an ime and the session
                // conversion succeeds; the callback is called either way and drops a null array
                // when it has no next marker.
                DictionaryEngine dictEngine = loader.worker.getEngine();
                if (dictEngine != null && dictEngine.ready && text != null
                        && dictEngine.ime != null) {
                    boolean ok = dictEngine.session
                            .convert(text, 6, 3, "");
                    if (ok) {
                        result = dictEngine.session.getCandidates();
                    }
                }
                ((CandidateCallback) cb).onCandidates(result);
            }
        } else {
            handler.removeMessages(1);
            RequestOptions request = pendingRequest;
            // With no pending request, the message is consumed without calling any listener.
            if (!(request != null)) return true;

            boolean useLocalCache = request.useLocalCache;
            SuggestionCaser.SuggestionsListener listener =
                    request.callback;

            // Local-cache requests, which createRequest makes when suggestions are off or the
            // composer copy failed, get an empty result immediately.
            if (useLocalCache) {
                listener.onSuggestionsReady(request, SuggestedWords.EMPTY);
                return true;
            }

            DictionaryLoader currentLoader = loader;
            // getClass() makes a missing loader or updater fail here with a NullPointerException
            // before any work is done.
            currentLoader.getClass();
            SuggestionCaser updater = currentLoader.updater;
            updater.getClass();

            ComposedData composedData = request.composedData;
            // createRequest stores a WordComposer copy as the composed data, so the cast holds for
            // its requests.
            WordComposer wc = (WordComposer) composedData;
            DictionaryLoader dict =
                    updater.dictionary;
            // A dirty composition takes the worker's suggestions through a shorter pipeline:
            // recase, move the first usable word to the front, dedupe, drop very low scores, then
            // cap at three.
            if (wc.isDirty) {
                NgramContext ngramContext = request.ngramContext;
                SuggestionResults sugCol =
                        dict.worker.getSuggestions(
                                composedData, ngramContext, request.retryCount);
                ArrayList sugList = new ArrayList(sugCol);
                int sugCount = sugList.size();
                int inputStyle = wc.inputStyle;
                boolean typedAllCaps = (inputStyle == 5 || inputStyle == 1);
                boolean isWordComplete = wc.isFullWordTyped();
                if (typedAllCaps || isWordComplete) {
                    for (int i = 0; i < sugCount; i++) {
                        SuggestedWords.SuggestedWordInfo word =
                                (SuggestedWords.SuggestedWordInfo) sugList.get(i);
                        boolean isCorrected =
                                word != null && word.isCorrected;
                        boolean firstCorrected = false;
                        boolean allCorrected = false;
                        // Corrected words keep their casing, and the others are recased through
                        // applyCasing for full-word input, all-caps input or both.
                        if (isWordComplete && !isCorrected) firstCorrected = true;
                        if (typedAllCaps && !isCorrected) allCorrected = true;
                        SuggestedWords.SuggestedWordInfo result =
                                SuggestionCaser.applyCasing(
                                        word, sugCol.locale,
                                        firstCorrected, allCorrected);
                        sugList.set(i, result);
                    }
                }
                // Moves to the front the first entry that differs from lastCommit and whose count,
                // masked with 0xF0000, is not 65536. For example, in [lastCommit, X, Y] with X
                // qualifying, X moves to index 0.
                for (int i = 0; i < sugList.size(); i++) {
                    if (!TextUtils.equals(
                            ((SuggestedWords.SuggestedWordInfo) sugList.get(i)).word,
                            wc.lastCommit)) {
                        int flags =
                                ((SuggestedWords.SuggestedWordInfo) sugList.get(i)).count
                                        & 0xF0000;
                        if (flags != 65536) {
                            if (i != 0) {
                                Object top = sugList.remove(i);
                                sugList.add(0, (SuggestedWords.SuggestedWordInfo) top);
                            }
                            break;
                        }
                    }
                }
                SuggestedWords.SuggestedWordInfo.removeDuplicates(sugList);
                // Iterating backwards keeps the indices valid while entries scoring below
                // -2000000000 are removed.
                for (int i = sugList.size() - 1; i >= 0; i--) {
                    if (((SuggestedWords.SuggestedWordInfo) sugList.get(i))
                            .score < -2000000000) {
                        sugList.remove(i);
                    }
                }
                ArrayList topList = new ArrayList();
                // The list is capped at three only when its third entry is not verified; if that
                // entry is verified, the whole list is kept.
                if (sugList.size() >= 3
                        && !((SuggestedWords.SuggestedWordInfo) sugList.get(2))
                                .isVerified) {
                    for (int i = 0; i < 3; i++) {
                        Object entry = sugList.get(i);
                        topList.add((SuggestedWords.SuggestedWordInfo) entry);
                    }
                } else {
                    topList = sugList;
                }
                // The request's mode and count pass into the result unchanged.
                SuggestedWords result =
                        new SuggestedWords(
                                topList, sugCol.rawSuggestions, true, false, false,
                                request.connectTimeout, request.readTimeout);
                listener.onSuggestionsReady(request, result);
            } else if (TextUtils.isEmpty(wc.composedText.toString())
                    && request.ngramContext.entries.length == 0) {
                listener.onSuggestionsReady(request, SuggestedWords.EMPTY);
                return true;
            } else {
                // ── Normal suggestion path ──
                String rawInput = wc.composedText.toString();
                // Counts trailing apostrophes. For "dont''", endIdx is 5, the cursor stops at 3,
                // trailing is 2 and stripped is "dont". Empty input leaves trailing at 0.
                int endIdx = rawInput.length() - 1;
                int cursor = endIdx;
                while (cursor >= 0
                        && rawInput.charAt(cursor) == '\'') {
                    cursor--;
                }
                int trailing = endIdx - cursor;
                String stripped = rawInput;
                if (trailing > 0) {
                    stripped = rawInput.substring(
                            0, rawInput.length() - trailing);
                }

                SuggestionResults result =
                        dict.getDictionary().getSuggestions(
                                composedData, request.ngramContext,
                                request.retryCount);
                boolean hasBlocking = wc.isFullWordTyped()
                        && !wc.isSuggestionsReady;
                // With composing text, casing follows isFirstUpper; otherwise any nonzero input
                // style, such as the auto-caps mode stored by createRequest, turns it on.
                boolean typedAllCaps = false;
                if (wc.hasComposingText()) {
                    typedAllCaps = wc.isFirstUpper;
                } else if (wc.inputStyle != 0) {
                    typedAllCaps = true;
                }

                ArrayList topSug = new ArrayList(result);
                int sugSize = topSug.size();

                // Recasing also runs when apostrophes were stripped; locked, corrected or kept
                // words reach applyCasing with both flags false.
                if (typedAllCaps || hasBlocking || trailing != 0) {
                    for (int i = 0; i < sugSize; i++) {
                        SuggestedWords.SuggestedWordInfo word =
                                (SuggestedWords.SuggestedWordInfo) topSug.get(i);
                        boolean isLocked = word != null && word.isLocked;
                        boolean isCorrected = word != null && word.isCorrected;
                        boolean isKept = word != null && word.isKept;
                        boolean lastCorrected = hasBlocking && !isLocked && !isCorrected && !isKept;
                        boolean allCorrected = typedAllCaps && !isLocked && !isCorrected && !isKept;
                        SuggestedWords.SuggestedWordInfo r =
                                SuggestionCaser.applyCasing(word, result.locale, lastCorrected, allCorrected);
                        topSug.set(i, r);
                    }
                }
                SuggestedWords.SuggestedWordInfo.removeDuplicates(topSug);

                boolean hasEligibleCompletion = !TextUtils.isEmpty(rawInput);
                ArrayList finalSug = topSug;

                String autoComplete = null;
                // A top entry of type 3 supplies the autocomplete word, which makes longer true
                // even for one-character input.
                if (!finalSug.isEmpty()
                        && ((SuggestedWords.SuggestedWordInfo) finalSug.get(0))
                                .hasType(3)) {
                    Object firstWord = finalSug.get(0);
                    autoComplete = ((SuggestedWords.SuggestedWordInfo) firstWord).word;
                }

                boolean notComposing = !wc.hasComposingText();
                boolean longer = (autoComplete != null || stripped.length() > 1);
                // Autocorrect requires all of the following: the request's autocorrect setting,
                // composing text, a non-empty result, no digits, at most one uppercase letter,
                // suggestions not yet ready, a system dictionary, and a top result not of type 7.
                boolean useAutocorrect = request.followRedirects && longer
                        && !notComposing && !result.isEmpty()
                        && wc.digitCount <= 0
                        && wc.uppercaseCount <= 1
                        && !wc.isSuggestionsReady
                        && dict.getDictionary().hasSystemDictionary()
                        && !((SuggestedWords.SuggestedWordInfo) result.first()).hasType(7);

                if (useAutocorrect) {
                    SuggestedWords.SuggestedWordInfo first =
                            (SuggestedWords.SuggestedWordInfo) result.first();
                    DictionaryManager manager = dict.getDictionary();
                    manager.getClass();
                }

                // The raw typed text is offered first when it differs from the top suggestion.
                boolean useRawInput = false;
                if (!TextUtils.isEmpty(rawInput) && finalSug.size() > 0) {
                    Object first = finalSug.get(0);
                    if (!rawInput.equals(
                            ((SuggestedWords.SuggestedWordInfo) first).word)
                            && !wc.isAutoCapitalized) {
                        // The raw word is built with Integer.MAX_VALUE and inserted at index 0,
                        // which forces autocorrect on; if the top word already equals the input or
                        // the input was auto-capitalized, autocorrect is switched off instead.
                        SuggestedWords.SuggestedWordInfo rawWord =
                                new SuggestedWords.SuggestedWordInfo(
                                        rawInput, Integer.MAX_VALUE, 0,
                                        Sentinels.first, -1, -1,
                                        false, 1, rawInput);
                        finalSug.add(0, rawWord);
                        useRawInput = true;
                        useAutocorrect = true;
                    } else {
                        useAutocorrect = false;
                    }
                }

                // Dedupes again, because the inserted raw word may repeat a later entry.
                SuggestedWords.SuggestedWordInfo.removeDuplicates(finalSug);

                FlagPair flagPair = request.dnsResolver;
                // secondFlag is passed on only when autocorrect applies, the request's firstFlag
                // is false, and the second entry is not of type 11.
                boolean showPreviousRequest = useAutocorrect && !flagPair.firstFlag;
                if (showPreviousRequest && finalSug.size() > 1) {
                    SuggestedWords.SuggestedWordInfo second =
                            (SuggestedWords.SuggestedWordInfo) finalSug.get(1);
                    int secondType = second.getType();
                    if (secondType == 11) showPreviousRequest = false;
                }

                ArrayList trimmed = new ArrayList();
                // Trimming to three entries, or up to five while entries 2, 3 and 4 are verified,
                // applies only when retryCount is at most 5. For example, six entries with 2 and 3
                // verified but 4 not give four entries.
                boolean hasLongList = finalSug.size() >= 3
                        && finalSug.get(2) != null
                        && request.retryCount <= 5;
                if (hasLongList) {
                    int i = 0;
                    while (i < 3) {
                        Object entry = finalSug.get(i);
                        trimmed.add((SuggestedWords.SuggestedWordInfo) entry);
                        i++;
                    }
                    boolean hasMore = ((SuggestedWords.SuggestedWordInfo) finalSug.get(2))
                            .isVerified;
                    if (hasMore) {
                        i = 3;
                        while (i < 5 && i < finalSug.size()) {
                            if (!((SuggestedWords.SuggestedWordInfo) finalSug.get(i))
                                    .isVerified) break;
                            Object entry = finalSug.get(i);
                            trimmed.add((SuggestedWords.SuggestedWordInfo) entry);
                            i++;
                        }
                    }
                } else {
                    trimmed = finalSug;
                }

                boolean realTime = notComposing;
                // When not composing, the session type is 7 or 6 depending on result.isBeginningOfSentence; otherwise
                // it is the request's mode.
                int sessionType = realTime ? (result.isBeginningOfSentence ? 7 : 6)
                                           : request.connectTimeout;
                // The third argument is true only while composing a single character that has no
                // autocomplete word.
                SuggestedWords output =
                        new SuggestedWords(
                                trimmed, result.rawSuggestions, !notComposing && !longer,
                                showPreviousRequest ? flagPair.secondFlag : false,
                                false, sessionType, request.readTimeout);
                // Once the raw input sits at index 0, index 1, the dictionary's former top word,
                // becomes the autocorrect target.
                if (useRawInput) {
                    output.willAutoCorrectIndex = 1;
                }
                listener.onSuggestionsReady(request, output);
            }
        }
        return true;
    }
}
