/*
 * Decides whether the H5 suggestion panel may appear for the current host app, then drives its
 * load and teardown. A caller first runs check, which walks the package, language, URL,
 * orientation and block tests in order and stores resourceUrl. loadSuggestions then runs an
 * AdHtmlPathTask on that URL, and its result reaches SourceCallback. SourceCallback requests a
 * value under KeyboardConfig.requestKey and passes it to ResultCallback, which registers a
 * ShowTask. releaseSuggestState undoes the shared KeyboardConfig and MinovikContext state that
 * ShowTask sets, and removes this object from the ColorSourceRegistry observers that onStartInput
 * adds it to.
 */
package app.suggest4;

import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;

import com.minenia.global.android.pandora.PandoraWebView;
import com.minovik.business.MinovikContext;
import com.minovik.business.data.sug.SugUtils;
import com.minovik.entity.GpNewStyleSwitch;

import callback.Callback;

import app.browser.AdHtmlPathTask;
import browser.ClearLazyFactory;
import com.brirevel.kb.util.DebugConfig;
import app.browser.EventLogger;
import browser.NetworkResponse;
import app.browser.PackageChecker;
import app.browser.ScreenReceiverManager;
import app.browser.SugReportSender;
import app.media.AppDataUtil;
import app.provider.CandidateSuggestListener;
import app.refresh.Refreshable;
import app.theme.ColorSourceImpl;
import app.theme.ColorSourceRegistry;

import ads.crash.ResourceUtil;

import navbar.NavBarUtils;

import jsbridge.JsBridge;
import jsbridge.KeyboardJsBridge;

import app.util.TaskExecutor;

import org.json.JSONObject;

import java.util.Arrays;

import debug.DebugFlags;

import service.ServiceLocator;

import debuglog.DebugMessages;
import debuglog.MessageType;
import debuglog.SourceKind;

/**
 * Controls the H5 suggestion window: checks whether it may be shown, loads its content
 * and releases it again.
 */
public final class ImeSuggestionController implements CandidateSuggestListener, Refreshable {

    /**
     * Re-read from the cache on every check call. The current package must equal one whole listed
     * name; characters that cannot occur in a package name separate the entries.
     */
    public String allowedPackages = "";

    /**
     * Written by check and read by loadSuggestions, so a load uses whatever URL the last check
     * stored.
     */
    public String resourceUrl = "";

    /**
     * Holds the last composing text, so repeated identical updates are ignored. It is never null
     * because null input is stored as "", and ShowTask overwrites it with the current input text
     * after each show attempt.
     */
    public String lastText = "";

    /**
     * Tri-state: null means not yet queried. onStartInput fills it lazily and releaseSuggestState
     * resets it to null, so the next input session queries again.
     */
    public Boolean translateMode;

    // ====== Entry point ======

    public void loadSuggestions(EditorInfo info) {

        if (DebugConfig.DEBUG) {
            new String(Base64.decode("aDUtc3Vn\n", 0));
            new String(Base64.decode("c3RhcnQgbG9hZCBINTo=\n", 0));
        }

        // Read at call time, so the URL comes from the last successful check; if check never got
        // that far, this is the initial "".
        String url = resourceUrl;
        SourceCallback source = new SourceCallback(this, info);
        // The task runs through TaskExecutor, and its result is handed via NetworkResponse to
        // SourceCallback, continuing on TaskExecutor.executor.
        TaskExecutor.call(new AdHtmlPathTask(url)).then(new NetworkResponse(source), TaskExecutor.executor, null);
    }

    // ====== CandidateSuggestListener ======

    @Override
    public void onStartInput(EditorInfo info) {
        if (translateMode == null) {
            GpNewStyleSwitch orderSwitch = SugUtils.newStyleSwitch;
            String key = new String(Base64.decode(
                    "cGx1dHVzX29yZGVyX2lzX2luX3RyYW5zbGF0ZV9tb2Rl\n", 0));
            Object val = EventLogger.query(key);
            // A null query result means false; any non-null result must be a Boolean, or the cast
            // throws ClassCastException.
            translateMode = val == null ? false : (boolean) val;
        }

        // In translate mode nothing is loaded and no observer is registered.
        if (translateMode) return;

        // With the screen off, no load happens but the observer is still registered. Any
        // exception, such as a null PowerManager, falls back to loading unconditionally and skips
        // the registration if it fails before that step.
        try {
            PowerManager pm = (PowerManager) MinovikContext.application.
                    getSystemService(new String(Base64.decode("cG93ZXI=\n", 0)));
            if (pm.isScreenOn()) {
                loadSuggestions(info);
            }
            ((ColorSourceImpl) ServiceLocator.getInstance().provider).getClass();
            ColorSourceRegistry.getInstance().observers.add(this);
        } catch (Exception e) {
            loadSuggestions(info);
        }
    }

    @Override
    public void updateComposingText(String text) {
        int sdkVersion = MinovikContext.version;

        if (DebugConfig.DEBUG) {
            new String(Base64.decode("aHZja2Vy\n", 0));
            new String(Base64.decode("bGFzdCB0ZXh0Og==\n", 0));
            new String(Base64.decode("LHVzZXJJbnB1dDo=\n", 0));
        }

        // lastText is never null, so a null text compares unequal. For example, lastText "" and
        // text null pass this test, leave lastText as "", and report empty text again if the panel
        // is active.
        if (lastText.equals(text)) return;

        lastText = (text == null) ? "" : text;
        // The web view is only updated while the panel is active: empty text sends three empty
        // strings, anything else refreshes the display.
        if (KeyboardConfig.active) {
            if (lastText.equals("")) {
                KeyboardJsBridge.reportInputText(MinovikContext.webView, "", "", "");
            } else {
                KeyboardConfig.updateDisplay();
            }
        }
    }

    @Override
    public void onSelectionChanged(int changeType) {
        // Only these five change codes tear the panel down; every other code is ignored.
        boolean shouldRelease = (changeType == -28 || changeType == -11
                || changeType == -33 || changeType == -34 || changeType == -35);
        if (!shouldRelease) return;
        releaseSuggestState();
    }

    @Override
    public void refresh() {
        // Sends an event only when the panel is active and a web view exists. The event carries an
        // empty JSON object, and failures are printed rather than thrown.
        if (!KeyboardConfig.active) return;
        PandoraWebView webView = MinovikContext.webView;
        if (webView == null) return;

        int version = KeyboardJsBridge.defaultCode;
        try {
            JSONObject obj = new JSONObject();
            JsBridge.sendEvent(webView,
                    new String(Base64.decode("S2V5Ym9hcmQ=\n", 0)),
                    new String(Base64.decode("dGhlbWVDaGFuZ2Vk\n", 0)),
                    obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSuggestEnabled() {
        // Mirrors the active flag that ShowTask sets and releaseSuggestState clears.
        return KeyboardConfig.active;
    }

    // ====== check — validation ======

    @Override
    public boolean check(Object... params) {
        // params are not read. The tests run in a fixed order and each failure returns false at
        // once. Events 120108 to 120111 mark each stage passed, so the logs show how far a check
        // got.
        if (TextUtils.isEmpty(MinovikContext.currentPackage)) return false;

        boolean debugEnabled = DebugFlags.instance.isEnabled(
                new String(Base64.decode("cHJpbnRfc3VnX2luZm8=\n", 0)));

        // Re-read on every call, so cache changes apply at the next check.
        allowedPackages = AppDataUtil.getCacheString(
                new String(Base64.decode("a2V5X2g1X3Nob3dfaW5fcGtncw==\n", 0)), "");

        if (TextUtils.isEmpty(allowedPackages)) {
            if (debugEnabled) {
                DebugMessages.printLine(SourceKind.SUGGEST,
                        new String(Base64.decode("5by556qX5rKh6YWN5YyF5ZCN\n", 0)));
            }
            return false;
        }

        // Splitting on runs of characters outside letters, digits, underscore and dot turns
        // "com.a.b, com.c;com.d" into three entries. An exact match is required, so "com.a" does
        // not match "com.a.b".
        if (!Arrays.asList(allowedPackages.split("[^A-Za-z0-9_.]+"))
                .contains(MinovikContext.currentPackage)) {
            if (debugEnabled) {
                DebugMessages.printLine(SourceKind.SUGGEST,
                        new String(Base64.decode("5by556qX5LiN5pSv5oyB5b2T5YmN5Zy65pmv77ya\n", 0))
                        + MinovikContext.currentPackage);
            }
            return false;
        }

        EventLogger.logEvent(120108, null);

        if (!ResourceUtil.isLanguageSupported(
                new String(Base64.decode("a2V5X3N1Z19oNV9zdXBwb3J0X2tiX2xhbmdz\n", 0)))) {
            if (debugEnabled) {
                DebugMessages.printLine(SourceKind.SUGGEST,
                        new String(Base64.decode("5by556qX5LiN5pSv5oyB5b2T5YmN6ZSu55uY6K+t6KiA77ya\n", 0))
                        + String.valueOf(
                                EventLogger.query(
                                        new String(Base64.decode(
                                                "cGx1dHVzX29yZGVyX2dldF9rYl9sYW5nX3dpdGhfbWl4ZWQ=\n", 0)))));
            }
            return false;
        }

        EventLogger.logEvent(120109, null);

        // Only reached after the package and language tests pass. An earlier failure leaves the
        // previously stored URL in place for loadSuggestions.
        resourceUrl = AppDataUtil.getCacheString(
                new String(Base64.decode("a2V5X2g1X3Jlc291cmNlcw==\n", 0)), "");
        if (TextUtils.isEmpty(resourceUrl)) {
            EventLogger.logEvent(220176,
                    new String(Base64.decode("dXJsX251bGw=\n", 0)));
            if (debugEnabled) {
                DebugMessages.printLine(SourceKind.SUGGEST,
                        new String(Base64.decode("dXJsX251bGw=\n", 0)));
            }
            return false;
        }

        EventLogger.logEvent(120110, null);

        // Unlike the other tests, this one prints its message even when debug output is disabled.
        if (EventLogger.isDeviceLandscape(MinovikContext.application)) {
            EventLogger.logEvent(220176,
                    new String(Base64.decode("ZGV2aWNlX2xhbmQ=\n", 0)));
            DebugMessages.printLine(SourceKind.SUGGEST,
                    new String(Base64.decode("ZGV2aWNlX2xhbmQ=\n", 0)));
            return false;
        }

        if (PackageChecker.isBlocked(MinovikContext.application,
                new String(Base64.decode("aDU=\n", 0)))) {
            if (debugEnabled) {
                DebugMessages.printFormatted(SourceKind.SUGGEST, MessageType.WARNING);
            }
            return false;
        }

        EventLogger.logEvent(120111, null);
        // True only after all five tests pass.
        return true;
    }

    // ====== refreshLanguageSupport ======

    @Override
    public void refreshLanguageSupport() {
        // An unsupported language tears the panel down. Otherwise the current EditorInfo is
        // fetched and must pass check again before input restarts; a non-EditorInfo result would
        // make the cast throw.
        if (!ResourceUtil.isLanguageSupported(
                new String(Base64.decode("a2V5X3N1Z19oNV9zdXBwb3J0X2tiX2xhbmdz\n", 0)))) {
            releaseSuggestState();
        } else {
            EditorInfo info = (EditorInfo) EventLogger.query(
                    new String(Base64.decode("cGx1dHVzX29yZGVyX2dldF9lZGl0X2luZm8=\n", 0)));
            if (info != null && check(info)) {
                onStartInput(info);
            }
        }
    }

    // ====== releaseSuggestState ======

    @Override
    public void releaseSuggestState() {
        // Teardown runs only while the panel is active; the translate-mode reset and observer
        // removal below always run. recentlyShown chooses between events 220172 and 220173 and is
        // cleared here. The web view is cleared before the view is dismissed.
        if (KeyboardConfig.active) {
            if (KeyboardConfig.recentlyShown) {
                EventLogger.logEvent(220172, MinovikContext.currentPackage);
                KeyboardConfig.recentlyShown = false;
            } else {
                EventLogger.logEvent(220173, MinovikContext.currentPackage);
            }

            KeyboardConfig.lastPackage = MinovikContext.currentPackage;
            KeyboardConfig.active = false;

            if (MinovikContext.webView != null) {
                ClearLazyFactory.clearView(MinovikContext.webView);
            }

            EventLogger.query(
                    new String(Base64.decode("cGx1dHVzX29yZGVyX2Rpc21pc3Nfc3VnX3JlZ2lvbg==\n", 0)));
            KeyboardConfig.dismissView();

            // A null recycleSug counts as false, so the navigation bar is reset only on an
            // explicit true.
            if (KeyboardConfig.recycleSug != null && KeyboardConfig.recycleSug) {
                NavBarUtils.reset();
            }
            KeyboardConfig.needsReset = true;

            SugReportSender.getInstance().flushSids(true);
        }

        translateMode = null;
        ((ColorSourceImpl) ServiceLocator.getInstance().provider).getClass();
        ColorSourceRegistry.getInstance().observers.remove(this);
    }

    // ====== ResultCallback (last callback of the chain) ======

    static final class ResultCallback implements Callback<String> {
        /**
         * Holds the outer controller and the EditorInfo from loadSuggestions.
         */
        private final SourceCallback source;
        /**
         * The URL produced by the AdHtmlPathTask step, passed on by SourceCallback.
         */
        private final String text;

        ResultCallback(SourceCallback source, String text) {
            this.source = source;
            this.text = text;
        }

        @Override
        public void onResult(String result) {
            // An empty URL drops the result with no show. Otherwise the async result becomes
            // ShowTask's config string and the URL its page to load.
            String localText = text;
            if (!TextUtils.isEmpty(localText)) {
                ScreenReceiverManager.registerScreenReceiver(
                        new ShowTask(source.outer, result, localText, source.info));
            }
        }
    }

    // ====== SourceCallback (middle callback of the chain) ======

    static final class SourceCallback implements Callback<String> {
        private final ImeSuggestionController outer;
        private final EditorInfo info;

        SourceCallback(ImeSuggestionController outer, EditorInfo info) {
            this.outer = outer;
            this.info = info;
        }

        @Override
        public void onResult(String url) {
            // Forwards the URL unchanged; the value requested under requestKey arrives later in
            // ResultCallback.
            EventLogger.requestAsync(KeyboardConfig.requestKey, new ResultCallback(this, url));
        }
    }
}
