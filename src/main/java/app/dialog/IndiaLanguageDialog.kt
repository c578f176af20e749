package app.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.App
import app.prefs.process.IndiaDialogPrefs
import app.prefs.process.PrefUtils
import app.util.DensityUtil
import com.brirevel.kb.R
import com.brirevel.kb.settings.SettingsActivity

/**
 * Offered in India while only English is enabled: "Add" opens the language settings and stops the
 * offer; "Later" only closes it (the queue waits 30 minutes before offering again).
 */
class IndiaLanguageDialog : BaseDialog() {
    init {
        this.context = App.getInstance()
    }

    override val type: Int
        get() = 17

    override fun createDialog(): Dialog {
        val dialog = Dialog(this.windowContext, R.style.dialogNoTitleDim)
        val padding = DensityUtil.dpToPx(windowContext, 16f)
        val root = LinearLayout(windowContext)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setBackgroundColor(Color.WHITE)
        root.setPadding(padding, padding, padding, padding)
        val message = TextView(windowContext)
        message.textSize = 16f
        message.setTextColor(Color.BLACK)
        message.setText(R.string.india_language_dialog_message)
        root.addView(message)
        val buttons = LinearLayout(windowContext)
        buttons.gravity = Gravity.END
        val later = Button(windowContext)
        later.setText(R.string.india_language_dialog_later)
        later.setOnClickListener { dialog.dismiss() }
        val add = Button(windowContext)
        add.setText(R.string.india_language_dialog_add)
        add.setOnClickListener {
            PrefUtils.putBoolean(App.getInstance(), "key_add_india_language_dialog_show", true)
            val intent = Intent(windowContext, SettingsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("SettingsActivity", "SettingsMainFragment")
            windowContext.startActivity(intent)
            dialog.dismiss()
        }
        buttons.addView(later)
        buttons.addView(add)
        root.addView(buttons)
        dialog.setContentView(root)
        IndiaDialogPrefs.recordShown(windowContext)
        return dialog
    }
}
