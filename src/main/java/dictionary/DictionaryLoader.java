/*
 * Owns a DictionaryManager worker built on the looper of a DictionaryHandler that it creates and
 * links back to itself. Loads go to that handler as message 2, delayed 500 ms while the suggestion
 * strip is shown unless the load is forced. Custom terms go into the engine's Ime, and also into
 * CNMgr when enabled. Two static helpers build SuggestedWords lists: one puts the typed input
 * ahead of deduplicated results, the other wraps a single word.
 */
package dictionary;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.dictionary.DictionaryEngine;
import app.dictionary.Sentinels;
import app.feedback.SuggestedWords;
import app.feedback.SuggestionCaser;
import config.AppConfig2;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.dictionary.bean.DictionaryBean;
import com.brirevel.kb.dictionary.engine.CustomTerm;
import com.brirevel.kb.dictionary.engine.Ime;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import com.brirevel.kb.latin.CNMgr;
import com.brirevel.kb.util.DebugConfig;
import core.ImeSettings;
import ime.ImeHolder;
import loader.LoaderConfig;
import report.ErrorReporter;
import suggest.DictionaryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class DictionaryLoader {
    public final DictionaryHandler handlerHolder;
    public final LoaderConfig callback;
    public final DictionaryManager worker;
    public final SuggestionCaser updater;
    public final ImeSettings settings;
    public boolean loading;
    public boolean forceReload;

    public DictionaryLoader(ImeSettings settings, LoaderConfig callback) {
        this.settings = settings;
        this.callback = callback;
        this.handlerHolder = new DictionaryHandler(settings);
        this.handlerHolder.loader = this;
        Handler handler = this.handlerHolder.handler;
        // With no handler, the worker is built with a null looper.
        Looper looper = handler != null ? handler.getLooper() : null;
        this.worker = new DictionaryManager(looper);
        this.updater = new SuggestionCaser(this);
    }

    /**
     * Does nothing without a worker or an engine. A CNMgr failure is recorded but does not stop
     * the Ime step. The Ime custom dictionary is cleared and then refilled with exactly these
     * terms, so each call replaces the previous set instead of adding to it. That step runs only
     * when the engine is ready.
     */
    public final void addCustomTerms(CustomTerm[] terms) {
        if (this.worker == null) return;
        DictionaryEngine engine = this.worker.getEngine();
        if (engine == null) return;
        if (CNMgr.isEnabled()) {
            try {
                CNMgr.addCustomTerms(terms);
            } catch (Exception e) {
                ErrorReporter.record("com/brirevel/kb/dictionary/LatinDictionary", "addCustomTerm", e);
                DebugConfig.printStackTrace(e);
            }
        }
        Ime rime = engine.ime;
        if (rime == null || !engine.ready) return;
        try {
            rime.customDictDeleteAll();
            engine.ime.customDictAddArray(terms);
            Arrays.toString(terms);
        } catch (Exception e) {
            ErrorReporter.record("com/brirevel/kb/dictionary/LatinDictionary", "addCustomTerm", e);
            DebugConfig.printStackTrace(e);
        }
    }

    @Deprecated
    public final DictionaryManager getDictionary() {
        DictionaryBean bean = DictionaryUtils.dictionaryBean;
        AppConfig2.refresh();
        if (this.handlerHolder.batchInputActive && this.loading) {
            EventLogger.logEvent(100328, null);
        }
        return this.worker;
    }

    /**
     * Stores force in forceReload, installs a fresh CandidateCallback on the holder, and queues
     * message 2 carrying key. Example: strip shown with force false gives a 500 ms delay, while
     * force true or a hidden strip sends at once. Without a handler nothing is scheduled, though
     * forceReload is still updated.
     */
    public final void scheduleLoad(String key, boolean force) {
        this.forceReload = force;
        // Postpone the load while suggestions are showing, unless it is forced
        View strip = ImeHolder.instance.mainSuggestionView;
        int showing = strip != null && strip.isShown() ? 1 : 0;
        boolean allowDelay = !this.forceReload;
        CandidateCallback changeListener = new CandidateCallback();
        DictionaryHandler holder = this.handlerHolder;
        Handler handler = holder.handler;
        if (handler != null) {
            holder.callback = changeListener;
            // Removing pending message 2 first collapses rapid calls, so only the latest key gets
            // loaded.
            handler.removeMessages(2);
            if (showing != 0 && allowDelay) {
                Message msg = handler.obtainMessage(2, key);
                handler.sendMessageDelayed(msg, 500L);
            } else {
                Message msg = handler.obtainMessage(2, key);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Puts input first with score Integer.MAX_VALUE, then appends results from index 1 whose word
     * is not yet present, so results' index 0 is replaced by input. Example: input "cat" with
     * results [ca, cat, car, car] gives [cat, car].
     */
    public static SuggestedWords mergeSuggestions(DictionaryLoader loader, String input, SuggestedWords results) {
        // A null results throws NullPointerException here before any list is built.
        results.getClass(); // null check
        ArrayList<SuggestedWords.SuggestedWordInfo> entries = new ArrayList<>();
        HashSet<String> shown = new HashSet<>();
        entries.add(new SuggestedWords.SuggestedWordInfo(input, Integer.MAX_VALUE, 0, Sentinels.first, -1, -1, false, 0, input));
        shown.add(input.toString());
        int count = results.suggestedWordInfoList.size();
        for (int i = 1; i < count; i++) {
            SuggestedWords.SuggestedWordInfo entry = results.getSuggestedWordInfo(i);
            String word = entry.word;
            if (!shown.contains(word)) {
                entries.add(entry);
                shown.add(word);
            }
        }
        boolean canUndo = true;
        return new SuggestedWords(entries, null, false, false, canUndo, results.inputStyle, -1);
    }

    @NonNull
    public static SuggestedWords fromWord(String input) {
        if (TextUtils.isEmpty(input)) {
            return SuggestedWords.EMPTY;
        }
        SuggestedWords.SuggestedWordInfo entry = new SuggestedWords.SuggestedWordInfo(input, 1, 0, null, 0, 0, false, -1, input);
        ArrayList<SuggestedWords.SuggestedWordInfo> entries = new ArrayList<>();
        entries.add(entry);
        return new SuggestedWords(entries, null, false, false, false, 0, -1);
    }
}
