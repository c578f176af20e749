package app.provider;

import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;

import com.brirevel.kb.util.DebugConfig;
import app.browser.EventLogger;
import app.browser.PackageChecker;
import app.browser.SuggestCounter;
import app.net.HttpClient;
import app.prefs.process.MainProcessPrefs;

import ads.crash.ResourceUtil;

import cache.CandidateCache;

import com.minovik.business.MinovikContext;
import com.minovik.business.data.sug.SugUtils;

import debuglog.DebugMessages;
import debuglog.MessageType;
import debuglog.SourceKind;

import debug.DebugFlags;

import k8.e_2;
import k8.h_2;

import service.ServiceLocator;

import suggest.SuggestErrorCallback;
import suggest.SuggestFetchCallback;
import suggest.SuggestFetchPlainTask;
import suggest.SuggestFetchTask;
import suggest.SuggestResultCallback;
import suggest.SuggestState;
import suggest.SuggestStore;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;

/**
 * Drives candidate suggestions for the composing text. check() decides whether the current editor
 * qualifies, updateComposingText() throttles input, and updateTask starts the fetches.
 */
public final class CandidateSuggestHandler implements CandidateSuggestListener {
    public String lastInput = "";
    public boolean ready;
    public SuggestState suggestState;
    public long lastRunTime;
    /**
     * Runs either inline or from the handler. It rebuilds state lazily after releaseSuggestState()
     * has set it to null.
     */
    public final Runnable updateTask = new Runnable() {
        @Override
        public final void run() {
            if (suggestState == null) {
                suggestState = new SuggestState();
            }
            String input = ServiceLocator.getInstance().themeManager.getText().toString();

            // drop leading whitespace and control characters
            int length = input.length();
            int pos;
            // Characters <= ' ' cover space, tab, newline and other control codes, so "  ab"
            // becomes "ab". Trailing whitespace is kept.
            for (pos = 0; pos < length && input.charAt(pos) <= ' '; pos++) {
            }
            if (pos > 0) {
                input = input.substring(pos);
            }

            // If the trimmed query has not changed, nothing happens, so "ab" followed by " ab"
            // does not fetch twice. This also makes repeated posted runs harmless.
            if (!suggestState.query.equals(input)) {
                suggestState.query = input;
                if (DebugConfig.DEBUG) {
                    new String(Base64.decode("Y2FuZGlkYXRlLXN1Zw==\n", 0));
                    new String(Base64.decode("bG9hZFN1Z1s=\n", 0));
                    new String(Base64.decode("XQ==\n", 0));
                }

                // Empty input clears the cache and both lists, then resets the state. The token
                // source is set to null after b(), so the next non-empty input builds a fresh one.
                if (TextUtils.isEmpty(input)) {
                    SuggestStore store = suggestState.store;
                    CandidateCache candidateCache = CandidateCache.CandidateCacheHolder.instance;
                    candidateCache.clear(store.getTarget());
                    if (suggestState.candidates != null) {
                        suggestState.candidates.clear();
                    }

                    if (suggestState.extraCandidates != null) {
                        suggestState.extraCandidates.clear();
                    }

                    if (suggestState.tokenSource != null) {
                        suggestState.tokenSource.b();
                        suggestState.tokenSource = null;
                    }

                    suggestState.reset();

                    return;
                }

                if (suggestState.tokenSource == null) {
                    suggestState.tokenSource = new e_2();
                }
                // This first chain runs whether or not HttpClient.isEnabled() is true; only the
                // second chain below depends on it.
                h_2.a(new SuggestFetchTask(suggestState, input), h_2.j, suggestState.tokenSource.c())
                        .f(new SuggestFetchCallback(suggestState), h_2.k, null);
                if (!HttpClient.isEnabled()) {
                    return;
                }
                // Each request records, under its input, the counter value taken before the
                // increment. Inputs "a" then "ab" from a fresh counter at 0 get 0 and 1. A
                // repeated input overwrites its earlier number.
                SuggestCounter reqCounter = suggestState.counter;
                int seq = reqCounter.nextPosition;
                reqCounter.nextPosition = seq + 1;
                SuggestCounter signalCounter = reqCounter;
                if (signalCounter.positions == null) {
                    signalCounter.positions = new HashMap<>();
                }
                signalCounter.positions.put(input, Integer.valueOf((seq)));
                h_2.a(new SuggestFetchPlainTask(input), h_2.g, suggestState.tokenSource.c())
                        .f(new SuggestResultCallback(suggestState, input), h_2.j, suggestState.tokenSource.c())
                        .f(new SuggestErrorCallback(suggestState, input), h_2.k, null);
            }
        }
    };

    @Override
    public final void onStartInput(EditorInfo attribute) {

        String compInfo = SugUtils.getInputText(false);

        updateComposingText(compInfo);
    }


    @Override
    public final void refreshLanguageSupport() {
        ready = ResourceUtil.isSupported(
                new String(Base64.decode("a2V5X2NhbmRpZGF0ZV9zdWdfc3VwcG9ydF9rYl9sYW5ncw==\n",0)));
    }

    /**
     * Runs at most once inline per 200 ms. Changes inside that window are posted 200 ms later.
     * Example: a run at t=0, a change at t=150 posts for t=350, and a change at t=300 runs inline
     * and removes the pending post. lastRunTime moves only on inline runs.
     */
    @Override
    public final void updateComposingText(String compText) {
        if (Boolean.TRUE.equals(EventLogger.query(
                new String(Base64.decode("cGx1dHVzX29yZGVyX2dldF9zZWFyY2hfcGFubmVsX3N3aXRjaA==\n",0)))) {
            return;
        }
        // ready is set by refreshLanguageSupport() or by check() passing its language test.
        if (ready) {
            if (!lastInput.equals(compText)) {
                // null is stored as "", so later empty text compares equal to it.
                lastInput = compText == null ? "" : compText;
                long cur = System.currentTimeMillis();
                if (cur - lastRunTime > 200) {
                    MinovikContext.handler.removeCallbacks(updateTask);
                    updateTask.run();
                    lastRunTime = cur;
                } else {
                    if (DebugConfig.DEBUG) {
                        new String(Base64.decode("Y2FuZGlkYXRlLXN1Zw==\n", 0));
                        new String(Base64.decode("6K+35rGC6KKr6L+H5ruk\n", 0));
                    }
                    MinovikContext.handler.postDelayed(updateTask, 200);
                }
            }
        }
    }

    @Override
    public final void releaseSuggestState() {
        if (this.suggestState != null) {
            this.suggestState.release();
            this.suggestState = null;
        }
    }

    @Override
    public final boolean check(Object... params) {

        EditorInfo editorInfo;
        // Only params[0] is examined; anything that is not an EditorInfo fails the check.
        if (!(params[0] instanceof EditorInfo)) {
            return false;
        }

        boolean printDebugInfo =
                DebugFlags.instance.isEnabled(new String(Base64.decode("cHJpbnRfc3VnX2luZm8=\n", 0)));

        editorInfo = (EditorInfo) params[0];


        if (!new String(Base64.decode("b24=\n" , 0)).equals(
                MainProcessPrefs.getString(
                        MinovikContext.application,
                        new String(Base64.decode("a2V5X2NhbmRpZGF0ZV9zdWdfc3dpdGNo\n", 0)),
                        new String(Base64.decode("b2Zm\n", 0)))
        )) {
            if (printDebugInfo) {
                DebugMessages.printFormatted(SourceKind.CANDIDATE_SUG, MessageType.SWITCH_DISABLED,
                        new String(Base64.decode("5YCZ6YCJ6K+Nc3Vn\n", 0)));
            }
            return false;
        }

        // Events 120099, 120100, 120102, 120101 and 120103 mark how far the check got. Each one
        // fires only after the gate before it has passed.
        EventLogger.logEvent(120099, null);

        String packageSupportStr =
                MainProcessPrefs.getString(
                        MinovikContext.application,
                        new String(Base64.decode("a2V5X2NhbmRpZGF0ZV9zdWdfc3VwcG9ydF9wa2dz\n", 0)),
                        "");

        if (TextUtils.isEmpty(packageSupportStr)) {
            return false;
        }

        String pkg = editorInfo.packageName;

        // Malformed JSON is printed and leaves supported false, so it vetoes just like an unlisted
        // package.
        boolean supported = false;
        try {
            JSONArray array = new JSONArray(packageSupportStr);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                String ja_element = array.getString(i);
                if (ja_element.equals(pkg)) {
                    supported = true;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!supported) {
            if (printDebugInfo) {
                DebugMessages.printFormatted(SourceKind.CANDIDATE_SUG, MessageType.PACKAGE_UNSUPPORTED, pkg, packageSupportStr);
            }
            return false;
        }

        EventLogger.logEvent(120100, null);

        if (!SugUtils.isSupportedEditor(editorInfo)) {
            DebugMessages.printLine(SourceKind.CANDIDATE_SUG, new String(Base64.decode("6L6T5YWl5qGG5LiN56ym5ZCI6KaB5rGC\n", 0)));
            return false;
        }

        EventLogger.logEvent(120102, null);

        if (!ResourceUtil.isSupported(
                new String(Base64.decode("a2V5X2NhbmRpZGF0ZV9zdWdfc3VwcG9ydF9rYl9sYW5ncw==\n", 0)))) {
            if (printDebugInfo) {
                String key = new String(Base64.decode("5by556qX5LiN5pSv5oyB5b2T5YmN6ZSu55uY6K+t6KiA77ya\n", 0));
                Object val = EventLogger.query(
                        new String(Base64.decode("cGx1dHVzX29yZGVyX2dldF9rYl9sYW5nX3dpdGhfbWl4ZWQ=\n", 0)));
                String logMsg = key + val;
                DebugMessages.printLine(SourceKind.CANDIDATE_SUG, logMsg);
            }
            return false;
        }

        // ready becomes true before the final package check, so updateComposingText can run even
        // when check() returns false below.
        ready = true;
        EventLogger.logEvent(120101, null);

        if (PackageChecker.check(MinovikContext.application, new String(Base64.decode("Z3A=\n", 0)))) {
            if (printDebugInfo) {
                DebugMessages.printFormatted(SourceKind.CANDIDATE_SUG, MessageType.PACKAGE_MATCHED);
            }
            return false;
        }
        EventLogger.logEvent(120103, null);
        return true;
    }


    @Override
    public final boolean isSuggestEnabled() {
        // Always false, whatever the state.
        return false;
    }

    @Override
    public final void onSelectionChanged(int compIndex) {

    }
}
