package com.minovik.business.data.sug

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.BatteryManager
import android.text.InputType
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import app.candidate.control.InputViewSwitcher
import app.net.HttpClient
import app.prefs.process.PrefUtils
import com.minovik.business.MinovikContext
import com.minovik.entity.GpNewStyleSwitch
import suggestion.SugItem

/** Helpers of the search suggestions: the editor's text through the keyboard's input connection, editor and device state. */
object SugUtils {
    private const val MAX_TEXT = 1000
    private const val GP_PACKAGE = "com.android.vending"

    @JvmField
    var newStyleSwitch: GpNewStyleSwitch? = null

    @JvmStatic
    fun initNewStyleSwitch() {
        newStyleSwitch = GpNewStyleSwitch.load()
    }

    private fun connection(): InputConnection? = InputViewSwitcher.instance.ime?.inputConnection

    /** The text before the cursor; with [whole] the selection and the text after the cursor too. */
    @JvmStatic
    fun getInputText(whole: Boolean): String {
        val ic = connection() ?: return ""
        val sb = StringBuilder(ic.getTextBeforeCursor(MAX_TEXT, 0) ?: "")
        if (whole) {
            sb.append(ic.getSelectedText(0) ?: "")
            sb.append(ic.getTextAfterCursor(MAX_TEXT, 0) ?: "")
        }
        return sb.toString()
    }

    @JvmStatic
    fun getCurrentInput(): String = getInputText(false)

    @JvmStatic
    fun getCurrentInputText(): String = getInputText(false)

    @JvmStatic
    fun getCurrentQuery(whole: Boolean): String = getInputText(whole)

    /** Replaces all the editor's text with [text]. */
    @JvmStatic
    fun replaceInputText(text: String?) {
        val ic = connection() ?: return
        val before = ic.getTextBeforeCursor(MAX_TEXT, 0)?.length ?: 0
        val after = ic.getTextAfterCursor(MAX_TEXT, 0)?.length ?: 0
        ic.beginBatchEdit()
        ic.finishComposingText()
        ic.deleteSurroundingText(before, after)
        ic.commitText(text ?: "", 1)
        ic.endBatchEdit()
    }

    /** A text field whose action is search, or that takes a web address. */
    @JvmStatic
    fun isSearchInput(editorInfo: EditorInfo?): Boolean {
        if (editorInfo == null) return false
        if (editorInfo.imeOptions and EditorInfo.IME_MASK_ACTION == EditorInfo.IME_ACTION_SEARCH) return true
        return editorInfo.inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_TEXT &&
            editorInfo.inputType and InputType.TYPE_MASK_VARIATION == InputType.TYPE_TEXT_VARIATION_URI
    }

    /** A plain text field: no numbers, phone, dates and no passwords. */
    @JvmStatic
    fun isSupportedEditor(editorInfo: EditorInfo?): Boolean {
        if (editorInfo == null || editorInfo.inputType and InputType.TYPE_MASK_CLASS != InputType.TYPE_CLASS_TEXT) return false
        return when (editorInfo.inputType and InputType.TYPE_MASK_VARIATION) {
            InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD -> false
            else -> true
        }
    }

    /** The keyboard's input view is on screen. */
    @JvmStatic
    fun isShownState(): Boolean = InputViewSwitcher.instance.ime?.isInputViewShown == true

    /** The candidate bar shows a banner in place of its suggestion strip. */
    @JvmStatic
    fun isDictionaryBannerShown(): Boolean {
        val bar = InputViewSwitcher.instance.candidateView ?: return false
        val current = bar.currentView ?: return false
        return current !== bar.mainSuggestionView && current !== bar.secondarySuggestionView &&
            current !== bar.scrollSuggestionView && current !== bar.candidateControlView
    }

    @JvmStatic
    fun isDarkMode(configuration: Configuration): Boolean =
        configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** "usb", "ac", "wireless" while plugged, "charging"/"full"/"discharging" from the battery status otherwise. */
    @JvmStatic
    fun getBatteryState(context: Context?): String {
        val intent = context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return ""
        when (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
            BatteryManager.BATTERY_PLUGGED_USB -> return "usb"
            BatteryManager.BATTERY_PLUGGED_AC -> return "ac"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> return "wireless"
        }
        return when (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
            BatteryManager.BATTERY_STATUS_FULL -> "full"
            else -> "discharging"
        }
    }

    /** A metered connection (mobile data, hotspot). */
    @JvmStatic
    fun isSpecialNetwork(): Boolean {
        val cm = MinovikContext.application?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.isActiveNetworkMetered == true
    }

    /** The user turned suggestions off in the correction settings. */
    @JvmStatic
    fun isSuggestDisabled(context: Context?): Boolean =
        context != null && !PrefUtils.getBoolean(context, "show_suggestions", true)

    /** A click is tracked here, in place of the panel, only while it can reach the server. */
    @JvmStatic
    fun shouldIntercept(): Boolean = HttpClient.isNetworkAvailable()

    /** Records when each shown suggestion was last reported. */
    @JvmStatic
    fun reportSugTracking(list: List<SugItem?>?) {
        if (list == null) return
        val now = System.currentTimeMillis()
        for (item in list) {
            val id = item?.id
            if (!id.isNullOrEmpty()) SugTrackingRecord.trackingRecords[id] = now
        }
        SugTrackingRecord.save()
    }

    /** Opens the item: its link, else its app's store page, else puts its title in the editor. */
    @JvmStatic
    fun handleSugItem(item: SugItem) {
        val context = MinovikContext.application ?: return
        when {
            !TextUtils.isEmpty(item.url) -> openUri(context, Uri.parse(item.url), null)
            !TextUtils.isEmpty(item.packageName) ->
                openGpDetail(context, Uri.parse("market://details?id=" + item.packageName))
            else -> replaceInputText(item.title)
        }
    }

    /** Opens [uri] in Google Play, or in any app that takes it when Play is missing. */
    @JvmStatic
    fun openGpDetail(context: Context, uri: Uri) {
        if (!openUri(context, uri, GP_PACKAGE)) openUri(context, uri, null)
    }

    private fun openUri(context: Context, uri: Uri, pkg: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (pkg != null) intent.setPackage(pkg)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
