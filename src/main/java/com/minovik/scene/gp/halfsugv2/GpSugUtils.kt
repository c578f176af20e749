/*
 * Holds the static rules for when the keyboard's suggestion panel may run, and starts
 * pre-suggestion fetches. isSugAllowedForEditor checks a stored on/off switch, a stored language
 * list, network state and the editor's IME action, in that order, and logs a distinct event for
 * each rejection. Several boolean preferences turn pre-suggestion modes on, and getSugType maps
 * them to the type string sent by requestPreSug. The two RecyclerView helpers report each
 * suggestion item once, using an id set the caller owns and can share across calls.
 */
package com.minovik.scene.gp.halfsugv2

import suggest2.BaseSugAdapter
import android.util.Base64
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.minovik.business.MinovikContext
import com.minovik.business.data.sug.SugUtils
import com.brirevel.kb.annotations.NoProguard
import com.brirevel.kb.util.DebugConfig
import app.browser.EventLogger
import com.brirevel.kb.util.AreaHelper
import app.browser.RemoteConfigStore
import app.browser.VisibleItemListener
import app.browser.VisibleItemTracker
import app.browser.VisibleItemsCallback
import keys.PrefKeys
import debug.DebugFlags
import debuglog.DebugMessages
import debuglog.MessageType
import debuglog.SourceKind
import suggestion.SugItem
import app.net.HttpClient
import app.prefs.process.PrefUtils
import app.suggest5.PreSugCacheConfig

object GpSugUtils {

    /**
     * Set only by recordSelectedModel. It is a process-wide mutable field with no synchronization,
     * so it holds whichever selection was recorded last.
     */
    @JvmField
    var lastSugModelId = ""

    @JvmStatic
    fun isSugAllowedForEditor(editorInfo: EditorInfo): Boolean {
        val isPrintDebug = DebugFlags.isDebugEnabled(String(Base64.decode("cHJpbnRfc3VnX2luZm8=\n", 0)))
        val sugSwitch = PrefUtils.getStringPreference(MinovikContext.application, PrefKeys.prefKey, String(Base64.decode("c3VnX3ZpZXdfbWFuYWdlcl9rZXlfc3VnX3N3aXRjaA==\n", 0)), String(Base64.decode("b2Zm\n", 0)))
        if (String(Base64.decode("b24=\n", 0)) != sugSwitch) {
            if (isPrintDebug) {
                DebugMessages.print(SourceKind.INPUT, MessageType.SWITCH_OFF, String(Base64.decode("6aKE572u\n", 0)))
            }
            EventLogger.logEvent(229027, null)
            return false
        }

        val lang = AreaHelper.getLanguageCodes()
        val supportLang = PrefUtils.getStringPreference(MinovikContext.application, PrefKeys.prefKey, String(Base64.decode("c3VnX3ZpZXdfbWFuYWdlcl9rZXlfc3VnX3ZpZXdfbGFuZw==\n", 0)), String(Base64.decode("ZW5fSU4saW4=\n", 0)))
        // contains is a substring test on the whole stored string, so lang passes whenever it
        // appears anywhere in that string, not only as a complete list entry.
        if (!supportLang.isNullOrEmpty() && supportLang.contains(lang)) {
            if (!HttpClient.isNetworkAvailable()) {
                if (isPrintDebug) {
                    DebugMessages.print(SourceKind.INPUT, MessageType.NO_NETWORK)
                }
                EventLogger.logEvent(229024, null)
                return false
            }

            var res = false
            // search action (3) without the no-enter-action flag
            if (EditorInfo.IME_ACTION_SEARCH == (editorInfo.imeOptions and (EditorInfo.IME_FLAG_NO_ENTER_ACTION or EditorInfo.IME_MASK_ACTION))) {
                res = true
            }
            if (!res) {
                EventLogger.logEvent(229025, null)
            }
            return res
        } else {
            if (isPrintDebug) {
                DebugMessages.print(SourceKind.INPUT, MessageType.LANG_NOT_SUPPORTED, lang, supportLang)
            }

            EventLogger.logEvent(229023, null)
            return false
        }
    }

    @JvmStatic
    fun isHalfPreSugEnabled(): Boolean {
        return PrefUtils.getBoolean(MinovikContext.application, String(Base64.decode("S0VZX0dQX0hBTEZfUFJFX1NVRw==\n", 0)), false)
    }

    @JvmStatic
    fun isNoSearchPreSugEnabled(): Boolean {
        return PrefUtils.getBoolean(MinovikContext.application, String(Base64.decode("S0VZX0dQX05PX1NFQVJDSF9fUFJFX1NVRw==\n", 0)), false)
    }

    @JvmStatic
    fun isVerticalPreSugEnabled(): Boolean {
        return PrefUtils.getBoolean(MinovikContext.application, String(Base64.decode("S0VZX0dQX1ZFUlRJQ0FMX1BSRV9TVUc=\n", 0)), false)
    }

    @JvmStatic
    fun isInputSugEnabled(): Boolean {
        return PrefUtils.getBoolean(MinovikContext.application, String(Base64.decode("S0VZX0dQX0hBTEZfSU5QVVRfU1VH\n", 0)), false)
    }

    @JvmStatic
    fun isFullPreSugEnabled(): Boolean {
        return PrefUtils.getBoolean(MinovikContext.application, String(Base64.decode("S0VZX0dQX0ZVTExfUFJFX1NVRw==\n", 0)), false)
    }

    @JvmStatic
    fun isAnyPreSugEnabled(): Boolean {
        // isInputSugEnabled is not part of this check, so the input-suggestion mode alone never
        // permits a pre-suggestion request.
        return isHalfPreSugEnabled() || isNoSearchPreSugEnabled() || isVerticalPreSugEnabled() || isFullPreSugEnabled()
    }

    @JvmStatic
    fun getSugType(): String {
        // Checks the modes in priority order: full, half, no-search, vertical. If several are on,
        // the first one wins. When none is on, it returns the same literal as the half mode.
        return if (isFullPreSugEnabled()) String(Base64.decode("NA==\n", 0)) else if (isHalfPreSugEnabled()) String(Base64.decode("MQ==\n", 0)) else if (isNoSearchPreSugEnabled()) String(Base64.decode("Mg==\n", 0)) else if (isVerticalPreSugEnabled()) String(Base64.decode("Mw==\n", 0)) else String(Base64.decode("MQ==\n", 0))
    }

    @JvmStatic
    fun recordSelectedModel(model: SugItem) {
        lastSugModelId = model.id
        SugUtils.handleSugItem(model)
    }

    @JvmStatic
    fun requestPreSug(conf: PreSugCacheConfig?, force: Boolean) {
        // With force set, both the mode check and PreSugCacheConfig.canFetch are skipped.
        if (!force && !isAnyPreSugEnabled()) {
            return
        } else if (!force && !PreSugCacheConfig.canFetch()) {
            return
        }

        DebugConfig.log(String(Base64.decode("R3BIYWxmU3Vn\n", 0)), String(Base64.decode("c3RhcnQgcmVxdWVzdFByZVN1Zw==\n", 0)))
        val suggestType = getSugType()
        // apply changes a passed-in config in place, so the caller's object keeps the new
        // requestMode and sourceType after the call.
        val config = (conf ?: PreSugCacheConfig()).apply {
            requestMode = String(Base64.decode("MQ==\n", 0))
            sourceType = suggestType
        }
        config.request(null, String(Base64.decode("cHJlU3Vn\n", 0)))
        // Stores the language codes in use at request time, right after the request has been
        // issued.
        PrefUtils.saveStringPreference(MinovikContext.application, String(Base64.decode("U3VnUmVxdWVzdExhbmd1YWdl\n", 0)), AreaHelper.getLanguageCodes())
    }

    /**
     * lazy reads the preference once per process, so later changes to it are not seen until the
     * process restarts.
     */
    private val trackingFlagProvider by lazy {
        String(Base64.decode("b24=\n", 0)) == PrefUtils.getStringPreference(MinovikContext.application, PrefKeys.prefKey, String(Base64.decode("a2V5X2RvX2dwX3RyYWNraW5n\n", 0)), String(Base64.decode("b24=\n", 0)))
    }

    @JvmStatic
    fun addVisibleItemReporter(recyclerView: RecyclerView, reportedIds: HashSet<String>, reporter: Function2<Int, SugItem, Unit>): VisibleItemListener {
        // Any position with no adapter, a different adapter type or no item does nothing. Ids
        // already in reportedIds are skipped, so each item reaches the reporter at most once for
        // as long as the caller keeps the same set.
        val listener = VisibleItemListener(recyclerView) { pos ->
            val adapter = recyclerView.getAdapter() as? BaseSugAdapter<SugItem>
            val item = adapter?.items?.getOrNull(pos)
            if (item != null && !reportedIds.contains(item.id)) {
                reporter(pos, item)
                reportedIds.add(item.id)
            }
        }
        recyclerView.addOnScrollListener(listener)
        // Reports the items already on screen, which would otherwise wait for the first scroll.
        // The listener is returned so the caller can remove it.
        listener.notifyVisibleItems()
        return listener
    }

    @JvmStatic
    fun addExposureTracker(recyclerView: RecyclerView, reportedIds: HashSet<String>, reporter: Function2<Int, SugItem, Unit>): VisibleItemTracker {
        // Receives a batch of positions per call and applies the same once-per-id rule as
        // addVisibleItemReporter, in list order.
        val callback: (List<Int>) -> Unit = { positions ->
            val adapter = recyclerView.getAdapter() as? BaseSugAdapter<SugItem>
            positions.forEach { pos ->
                val item = adapter?.items?.getOrNull(pos)
                if (item != null && reportedIds.contains(item.id).not()) {
                    reporter(pos, item)
                    reportedIds.add(item.id)
                }
            }
        }

        val listener = VisibleItemTracker(recyclerView, VisibleItemsCallback(callback))
        // The tracker is unpaused before being returned, so it reports from the start.
        listener.paused = false
        return listener
    }

    /**
     * Holds the switch settings for the pop-up diversion suggestion. When load finds no stored
     * config, every field keeps the default shown here.
     */
    @NoProguard
    class GpPopUpDiversionSugSwitch(
        val enable: Boolean = false,
        val scenes: List<String> = listOf(String(Base64.decode("Y29tLmFuZHJvaWQudmVuZGluZw==\n", 0)), String(Base64.decode("cnUudmsuc3RvcmU=\n", 0))),
        val editorInfoType: List<Int> = listOf(3),
        val lang: List<String> = listOf(String(Base64.decode("ZW5fSU4=\n", 0)), String(Base64.decode("ZW5fVVM=\n", 0)), String(Base64.decode("cnU=\n", 0))),
        val gpVersionCode: Long = 0L,
        val isAdShow: Boolean = false
    ) {
        companion object {
            @JvmField
            val GP_POP_UP_DIVERSION_SUG_SWITCH: String = String(Base64.decode("Z3BfcG9wX3VwX2RpdmVyc2lvbl9zdWdfc3dpdGNo\n", 0))

            // falls back to the defaults when no remote config is stored
            fun load(): GpPopUpDiversionSugSwitch {
                // The key passed here is the same encoded literal as
                // GP_POP_UP_DIVERSION_SUG_SWITCH. The result is cast to a nullable type, so a
                // missing entry falls through to the default instance.
                val config = RemoteConfigStore.getConfig(GpPopUpDiversionSugSwitch::class.java, String(Base64.decode("Z3BfcG9wX3VwX2RpdmVyc2lvbl9zdWdfc3dpdGNo\n", 0))) as GpPopUpDiversionSugSwitch?
                return config ?: GpPopUpDiversionSugSwitch()
            }
        }
    }

    @NoProguard
    class GpSugFetcherEncryptSwitch(val enable: Boolean = true) {
        companion object {
            @JvmField
            val GP_SUG_FETCHER_ENCRYPT_SWITCH: String = String(Base64.decode("Z3Bfc3VnX2ZldGNoZXJfZW5jcnlwdF9zd2l0Y2g=\n", 0))
        }
    }
}
