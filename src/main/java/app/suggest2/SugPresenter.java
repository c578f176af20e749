/*
 * Decides whether browser suggestions run for the current input field and which suggestion view
 * handles each query. onStartInput gates the feature through check, which tests the host package
 * against a configured list, the field's search kind, the keyboard language and a new-user rule;
 * once enabled, it loads the whitelist, and that callback registers SugViewCallback. Typing and
 * screen events lead to startSug and handleQuery, which pick mode 1, 2 or 3 and route the query to
 * one cached view per mode. releaseSuggestState releases and drops every cached view and resets
 * enabled and the static mode.
 */
package app.suggest2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;

import app.browser.ContextTaskLauncher;
import app.browser.EventLogger;
import com.brirevel.kb.util.AreaHelper;
import app.browser.PackageChecker;
import cache.CandidateCache;
import keys.PrefKeys;
import app.prefs.process.MainProcessPrefs;
import app.prefs.process.PrefUtils;
import app.provider.CandidateSuggestListener;
import app.report.EventReporter;
import app.stats.BrowserSugStats;
import app.suggest6.BrowserSugCallback;
import text.NameBuilder;
import com.minovik.business.PackageOverride;
import com.minovik.business.MinovikContext;
import com.minovik.business.data.sug.SugUtils;
import com.minovik.test.autocheck.AutoCheckPoint;
import com.minovik.test.autocheck.AutoCheckTarget;
import com.minovik.test.validator.annotation.NoNull;
import com.minovik.test.violence.CacheForMock;
import com.minovik.test.violence.Mock;
import com.minovik.test.violence.ViolenceTesting;

import debuglog.DebugMessages;
import debuglog.MessageType;
import debuglog.SourceKind;
import debugsettings.MonkeyDebugState;
import statistics.StatisticLogger;
import suggest3.DefaultSugPresenter;
import suggest3.HistorySugPresenter;
import suggest3.SuggestPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SugPresenter implements CandidateSuggestListener {

    /**
     * Static and volatile, so the last chosen mode is shared by all instances; it is 0 after a
     * release and otherwise 1, 2 or 3 as set by handleQuery.
     */
    public static volatile int mode;
    /**
     * Filled by WhitelistCallback with WhiteListItem entries and passed to SuggestPresenter when
     * the mode-3 view is first created.
     */
    public ArrayList whiteList;
    public boolean bingSugOpen;
    /**
     * Read again by the runnables that updateComposingText and ShowSugTask post, so a release
     * between posting and running stops them.
     */
    public volatile boolean enabled = false;
    /**
     * True when the mode-1 view accepted empty input or the mode-2 view accepted the query; modes
     * 2 and 3 hide the mode-1 view when it is set, then clear it.
     */
    public boolean sugShowing;
    /**
     * Holds one BrowserSugCallback per mode key, created lazily by getSugView; releaseSuggestState
     * sets it to null, and the next lookup recreates it.
     */
    public HashMap<Integer, BrowserSugCallback> viewCache = new HashMap<>();
    /**
     * Read once when the presenter is built, so later changes to the two navigation preferences
     * reach only a new presenter.
     */
    public final FeatureSwitches switches = new FeatureSwitches();

    public static void startSug(SugPresenter presenter, boolean pullUp) {
        EventLogger.logEvent(220251, MinovikContext.hostPackage + new String(Base64.decode("fHJlYWxfaGFuZGxlX3N1Zw==\n", 0)));
        EventReporter.report(new StringBuilder().append(MinovikContext.hostPackage)
                        .append(new String(Base64.decode("fHN0YXJ0fA==\n", 0))),
                pullUp ? new String(Base64.decode("cHVsbHVw\n", 0)) : new String(Base64.decode("aW5wdXQ=\n", 0)),
                220256);
        // For the host matching PackageOverride.orderPackage, the query is handled later through a
        // posted QueryCallback; for any other host the current input is read and handled right
        // away.
        if (PackageOverride.orderPackage.equals(MinovikContext.hostPackage)) {
            ContextTaskLauncher.postTask(new QueryCallback(presenter, pullUp));
        } else {
            String query = SugUtils.getCurrentInput();
            presenter.handleQuery(query, pullUp);
        }
    }

    /**
     * Mode 1 yields HistorySugPresenter when navV2Switch is on, else DefaultSugPresenter; mode 3
     * yields SuggestPresenter built with the current whiteList and bingSugOpen; mode 2 and any
     * other key yield DefaultSugPresenter. Each is built once per key and reused until release.
     */
    public BrowserSugCallback getSugView(int mode) {
        // The cache is nulled by releaseSuggestState, so a lookup after a release rebuilds it
        // here.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        BrowserSugCallback pre = viewCache.get(mode);
        if (pre == null) {
            switch (mode) {
                case 1:
                    if (switches.navV2Switch) {
                        pre = new HistorySugPresenter(MinovikContext.application);
                    } else {
                        pre = new DefaultSugPresenter(MinovikContext.application);
                    }
                    break;
                case 2:
                    pre = new DefaultSugPresenter(MinovikContext.application);
                    break;
                case 3:
                    pre = new SuggestPresenter(MinovikContext.application, whiteList, bingSugOpen);
                    break;
                default:
                    pre = new DefaultSugPresenter(MinovikContext.application);
                    break;
            }
            viewCache.put(mode, pre);
        }
        return pre;
    }

    @Override
    public boolean isSuggestEnabled() {
        // Returns false unconditionally; gating in this class goes through check and the enabled
        // flag.
        return false;
    }

    @Override
    public void refreshLanguageSupport() {

    }

    @Override
    @AutoCheckPoint(label = "onStartSug")
    @ViolenceTesting
    public void onStartInput(@NoNull @Mock EditorInfo info) {
        // In debug mode check is skipped, so suggestions are enabled for any field.
        if (MinovikContext.debugMode) {
            enabled = true;
        } else {
            enabled = check(info);
        }
        if (enabled) {
            // A disabled start logs nothing and leaves the whitelist and the screen callbacks
            // untouched.
            EventLogger.logEvent(220251, info.packageName + new String(Base64.decode("fHN0YXJ0X3N1Zw==\n", 0)));
            // The whitelist is read from the config cache on each enabled start, and the callback also registers
            // the screen callbacks.
            new WhitelistCallback(this).onResult(app.media.AppDataUtil.getCacheString(
                    new String(Base64.decode("a2V5X2dvb2dsZV9zdWdfd2hpdGVfbGlzdA==\n", 0)), ""));
        }
    }

    @Override
    public void onSelectionChanged(int selectType) {
    }

    @Override
    @ViolenceTesting(samples = {"h", "minenia", "youtube"})
    public void updateComposingText(String text) {
        // Each composing change posts a run 50 ms later that rechecks enabled and the shown state,
        // so input that arrives after a release or while hidden starts nothing; several quick
        // edits each post their own run.
        if (enabled) {
            MinovikContext.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (enabled && SugUtils.isShownState()) {
                        startSug(SugPresenter.this, false);
                    }
                }
            }, 50);
        }
    }

    public void handleQuery(String query, boolean pullUp) {
        // An empty query, or navigation v2 on with its input-show switch off, selects mode 1
        // whatever the query says.
        if (TextUtils.isEmpty(query)
                || (switches.navV2Switch && !switches.navV2InputShowSwitch)) {
            mode = 1;
        }
        else {
            final Application app = MinovikContext.application;
            // Mode 2 needs the config switch set to 1 and a query shorter than the configured
            // prefix length; with switch 1 and length 4, "you" (3 chars) gives mode 2 and
            // "youtube" gives mode 3. Both settings default to 0, which always gives mode 3.
            final boolean isCanSearch = 1 == PrefUtils.getInt(0, app, PrefKeys.SUG_CONFIG,
                    new String(Base64.decode("c3VnX2NmZ19icm93c2VyX2FkbV9uYXZpZ2F0aW9uX3N3aXRjaA==\n", 0)))
                    && query.length() < PrefUtils.getInt(0, MinovikContext.application, PrefKeys.SUG_CONFIG,
                    new String(Base64.decode("c3VnX2NmZ19icm93c2VyX3ByZWZpeF9sZW4=\n", 0)));
            mode = isCanSearch ? 2 : 3;
        }
        // find suggested sug view
        BrowserSugCallback sugView;
        switch (mode) {
            case 1:
                // Entering mode 1 first hides and clears the mode-3 view; getSugView creates that
                // view if it is absent, so one may be built here only to be hidden.
                sugView = getSugView(3);
                if (sugView instanceof SuggestPresenter) {
                    sugView.hideSug();
                    sugView.onSugCleared();
                }
                sugView = getSugView(1);
                EventLogger.logEvent(120126, null);
                if (sugView instanceof HistorySugPresenter || sugView instanceof DefaultSugPresenter) {
                    // The mode-1 view is fed an empty string, not the query, and its return value
                    // records whether it is now showing.
                    sugShowing = sugView.acceptInput("");
                }
                break;
            case 2:
                // The mode-1 view is hidden before the mode-2 view takes the query, so the two do
                // not show at once.
                if (sugShowing) {
                    sugShowing = false;
                    sugView = getSugView(1);
                    if (sugView instanceof HistorySugPresenter ||
                            sugView instanceof DefaultSugPresenter) {
                        sugView.hideSug();
                    }
                }
                sugView = getSugView(mode);
                sugShowing = sugView.acceptInput(query);
                break;
            case 3:
                // 隐藏历史记录搜索模块
                if (sugShowing) {
                    sugShowing = false;
                    sugView = getSugView(1);
                    if (sugView instanceof HistorySugPresenter ||
                            sugView instanceof DefaultSugPresenter) {
                        sugView.hideSug();
                    }
                }
                sugView = getSugView(mode);
                // Unlike mode 2, the result of acceptInput is not kept, so sugShowing stays false
                // after a mode-3 query.
                sugView.acceptInput(query);
                break;
            default:
                break;
        }
        // Pull-up starts and typed starts are logged under separate event ids.
        if (pullUp) {
            EventLogger.logEvent(120004, null);
            EventLogger.logEvent(220072, MinovikContext.hostPackage);
        } else {
            EventLogger.logEvent(120005, null);
            EventLogger.logEvent(220073, MinovikContext.hostPackage);
        }
    }

    @Override
    @AutoCheckPoint(label = "filter")
    public boolean check(@CacheForMock Object... object) {
        // Read once and used only to gate the detailed debug messages; the statistics below are
        // logged on every rejection.
        final boolean reportToFile = DebugMessages.isPrintEnabled();
        // A null argument, a null first element or one that is not an EditorInfo fails the filter.
        if (object == null || object[0] == null || !(object[0] instanceof EditorInfo)) {
            return false;
        }
        EditorInfo editorInfo = (EditorInfo) object[0];
        final Application app = MinovikContext.application;
        String supportList = PrefUtils.getString(app, PrefKeys.SUG_CONFIG,
                new String(Base64.decode("c3VnX2NmZ19icm93c2VyX3N1cHBvcnRfbGlzdA==\n", 0)), "");
        // In monkey-debug state a fixed list replaces the configured one.
        if (MonkeyDebugState.applyMonkeyState()) {
            supportList = new String(Base64.decode("WyJjb20ub3BlcmEubWluaS5uYXRpdmUiLCAiY29tLm91cGVuZy5taW5pLmFuZHJvaWQiLCAiY29t\nLmFuZHJvaWQuYnJvd3NlciIsImNvbS51Yy5icm93c2VyLmVuIiwgImNvbS5hbmRyb2lkLmNocm9t\nZSIsICJvcmcubW96aWxsYS5maXJlZm94IiwgImNvbS5wbHV0dXMuYnJvd3NlciJd\n",
                    0));
        }

        String curHost = editorInfo.packageName;
        EventLogger.logEvent(220250, NameBuilder.of(curHost)
                .append(new String(Base64.decode("fGZpbHRlcl9zdGFydA==\n", 0)))
                .toString());
        // The raw list text is split into package tokens, and the host must match one exactly.
        if (!listContainsPackage(supportList, curHost)) {
            // Each rejection prints a debug message only when printing is on, logs its own
            // statistic id and returns false; each passing step logs a progress event instead.
            if (reportToFile) {
                DebugMessages.printFormatted(SourceKind.SUG_FILTER,
                        MessageType.HOST_APP_NOT_SUPPORTED,
                        editorInfo.packageName,
                        supportList);
            }
            StatisticLogger.logStatistic(
                    229306,
                    new String(Base64.decode("RVJSX0JST1dTRVJfU1VHX0NVUlJFTlRfSE9TVF9BUFBfTk9UX1NVUFBPUlQ6\n", 0))
                            + DebugMessages.formatMessage(SourceKind.SUG_FILTER,
                            MessageType.HOST_APP_NOT_SUPPORTED,
                            editorInfo.packageName,
                            supportList)
            );
            return false;
        } else {
            EventLogger.logEvent(220250, NameBuilder.of(curHost)
                    .append(new String(Base64.decode("fGJyb3dzZXJfaW5fbGlzdA==\n", 0))).toString());
        }
        // The field must also be a search input, as judged by SugUtils.isSearchInput.
        if (!SugUtils.isSearchInput(editorInfo)) {
            if (reportToFile) {
                DebugMessages.printLine(SourceKind.SUG_FILTER,
                        new String(Base64.decode("6L6T5YWl5qGG5LiN56ym5ZCI6KaB5rGC\n", 0)));
            }
            StatisticLogger.logStatistic(229305,
                    new String(Base64.decode("RVJSX0JST1dTRVJfU1VHX0lTX05PVF9TRUFSQ0g=\n", 0)));
            return false;
        }
        else {
            EventLogger.logEvent(220250, NameBuilder.of(curHost)
                    .append(new String(Base64.decode("fGFjdGlvbl9ieV9zZWFyY2g=\n", 0))).toString());
        }
        String currentLang = AreaHelper.getLanguageCodes();
        String langList = PrefUtils.getString(app,
                PrefKeys.SUG_CONFIG,
                new String(Base64.decode("c3VnX2NmZ19sYW5fc3VwcG9ydF9saXN0\n", 0)),
                new String(Base64.decode("ZW5fSU4saW4=\n", 0)));
        // The language test is a substring match on the list text: with list "fr_FR,de", code "de"
        // passes, and so does "fr", found inside "fr_FR"; an empty list always fails.
        if (!TextUtils.isEmpty(langList) && langList.contains(currentLang)) {
            EventReporter.report(NameBuilder.of(curHost),
                    new String(Base64.decode("fGtiX2xhbmdfaW5fbGlzdA==\n", 0)), 220250);
        }
        else {
            if (reportToFile) {
                DebugMessages.printFormatted(SourceKind.SUG_FILTER, MessageType.KEYBOARD_LANGUAGE_NOT_SUPPORTED,
                        currentLang, langList);
            }
            StatisticLogger.logStatistic(
                    229304,
                    new String(Base64.decode("RVJSX0JST1dTRVJfU1VHX0tCX0xBTl9OT1RfU1VQUE9SVDo=\n", 0))
                            + DebugMessages.formatMessage(SourceKind.SUG_FILTER,
                            MessageType.KEYBOARD_LANGUAGE_NOT_SUPPORTED, currentLang, langList)
            );
            return false;
        }
        // New users are rejected only while the ignore-new-user config is 0, its default; then
        // PackageChecker decides.
        if (PrefUtils.getInt(0, MinovikContext.application, PrefKeys.SUG_CONFIG,
                new String(Base64.decode("c3VnX2NmZ19pc19pZ25vcmVfbmV3X3VzZXI=\n", 0))) == 0
                && PackageChecker.isNewUser(app, new String(Base64.decode("YnJvd3Nlcg==\n", 0)))) {
            if (reportToFile) {
                DebugMessages.printFormatted(SourceKind.SUG_FILTER, MessageType.NEW_USER);
            }
            StatisticLogger.logStatistic(229303,
                    new String(Base64.decode("RVJSX0JST1dTRVJfU1VHX05FV19VU0VS\n", 0)));
            return false;
        }
        else {
            EventReporter.report(NameBuilder.of(curHost),
                    new String(Base64.decode("fG9sZF91c2Vy\n", 0)), 220250);
        }
        return true;
    }

    @Override
    @AutoCheckTarget(keyMethodSequences = {"releaseAll", "presenter_release", "reportCacheNow"})
    public void releaseSuggestState() {
        CandidateCache.Holder.INSTANCE.reportRegion(new String(Base64.decode("cmVnaW9uX2Jyb3dzZXJfc3Vn\n", 0)));
        // Every cached view is released before the map is cleared and nulled; getSugView recreates
        // views on demand afterward.
        if (viewCache != null) {
            for (Map.Entry<Integer, BrowserSugCallback> entry : viewCache.entrySet()) {
                BrowserSugCallback view = entry.getValue();
                view.release();
            }
            viewCache.clear();
            viewCache = null;
        }
        // Resetting enabled makes any pending runnable from updateComposingText or ShowSugTask do
        // nothing when it runs.
        enabled = false;
        mode = 0;
        BrowserSugStats.clearState(true);
    }

    /**
     * Splits on runs of any character other than letters, digits, underscore and dot, so JSON-like
     * or comma-separated text both work: ["a.b", "c.d"] gives tokens "", "a.b" and "c.d", which
     * match "c.d" exactly but not "c".
     */
    private static boolean listContainsPackage(String list, String pkg) {
        for (String item : list.split("[^A-Za-z0-9_.]+")) {
            if (item.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two main-process preferences read once at construction, both false by default.
     */
    public static final class FeatureSwitches {
        public final boolean navV2Switch;
        public final boolean navV2InputShowSwitch;
        FeatureSwitches() {
            Context context = MinovikContext.application;
            navV2Switch = MainProcessPrefs.getBoolean(
                    context,
                    new String(Base64.decode("a2V5X3N1Z19icm93c2VyX25hdmlnYXRpb25fdjJfc3dpdGNo\n", 0)),
                    false);
            navV2InputShowSwitch = MainProcessPrefs.getBoolean(
                    context,
                    new String(Base64.decode("a2V5X3N1Z19icm93c2VyX25hdmlnYXRpb25fdjJfaW5wdXRfc2hvd19zd2l0Y2g=\n", 0)),
                    false);
        }
    }
}
