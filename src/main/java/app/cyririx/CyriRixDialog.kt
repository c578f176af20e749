package app.cyririx

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.inputmethodservice.InputMethodService
import android.net.Uri
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.App
import app.dialog.BaseDialog
import app.prefs.process.PrefUtils
import app.util.DensityUtil
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.minovik.cpsbudget.CyriRixBubbleManager
import com.brirevel.kb.minovik.cpsbudget.CyriRixDialogChecker
import com.brirevel.kb.minovik.cpsbudget.CyriRixJumpInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import keys.PrefKeys
import suggest2.ActionClickListener

/**
 * The CPS diversion dialog: leads from the shopping app just used to the platform's page. Each
 * show and whether it was clicked go into the histories CyriRixDialogChecker paces it by.
 */
class CyriRixDialog(context: InputMethodService) : BaseDialog() {
    var dialog: Dialog? = null
    var jumpInfo: CyriRixJumpInfo? = null

    init {
        this.context = context
    }

    override val type: Int
        get() = 18

    override fun createDialog(): Dialog? {
        // The app just left is named by its package; its platform is the one the bubble config maps to it.
        val left = CyriRixDialogChecker.recentPackages.firstOrNull() as String?
        val data = CyriRixBubbleManager.getBubbleData()
        val platform = data?.platformPkgs?.entries?.firstOrNull { it.value == left }?.key
        jumpInfo = data?.jumpInfos?.firstOrNull { it.platformName == platform }
        val info = jumpInfo ?: return null
        val dialog = Dialog(this.windowContext, R.style.dialogNoTitleDim)
        this.dialog = dialog
        val padding = DensityUtil.dpToPx(windowContext, 16f)
        val root = LinearLayout(windowContext)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setBackgroundColor(Color.WHITE)
        root.setPadding(padding, padding, padding, padding)
        val message = TextView(windowContext)
        message.textSize = 16f
        message.setTextColor(Color.BLACK)
        message.text = info.detail
        root.addView(message)
        val buttons = LinearLayout(windowContext)
        buttons.gravity = Gravity.END
        val close = Button(windowContext)
        close.setText(R.string.cyririx_dialog_close)
        close.setOnClickListener(ActionClickListener(this, 1))
        val go = Button(windowContext)
        go.setText(R.string.cyririx_dialog_go)
        go.setOnClickListener {
            recordClick()
            val link = info.deeplink
            if (!link.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    windowContext.startActivity(intent)
                } catch (e: android.content.ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            val event = StatisticEvent(201466)
            event.put(info.id, "id")
            event.send()
            dialog.dismiss()
        }
        buttons.addView(close)
        buttons.addView(go)
        root.addView(buttons)
        dialog.setContentView(root)
        recordShow()
        return dialog
    }

    /** Appends this show's time and an unclicked entry to the pacing histories. */
    private fun recordShow() {
        val showTimes = readList<Long>("key_cps_diversion_dialog_show_time", object : TypeToken<List<Long>>() {})
        showTimes.add(System.currentTimeMillis())
        PrefUtils.putString(App.getInstance(), "key_cps_diversion_dialog_show_time", Gson().toJson(showTimes))
        val clicks = readList<Boolean>("key_cps_diversion_dialog_click_count", object : TypeToken<List<Boolean>>() {})
        clicks.add(false)
        PrefUtils.putString(App.getInstance(), "key_cps_diversion_dialog_click_count", Gson().toJson(clicks))
    }

    /** Marks this show's history entry as clicked. */
    private fun recordClick() {
        val clicks = readList<Boolean>("key_cps_diversion_dialog_click_count", object : TypeToken<List<Boolean>>() {})
        if (clicks.isEmpty()) clicks.add(true) else clicks[clicks.size - 1] = true
        PrefUtils.putString(App.getInstance(), "key_cps_diversion_dialog_click_count", Gson().toJson(clicks))
    }

    private fun <T> readList(key: String, type: TypeToken<List<T>>): MutableList<T> {
        val json = PrefUtils.getString(App.getInstance(), PrefKeys.PREFS_NAME, key, "")
        val list: List<T>? = if (json.isNullOrEmpty()) null else Gson().fromJson(json, type.type)
        return list?.toMutableList() ?: ArrayList()
    }
}
