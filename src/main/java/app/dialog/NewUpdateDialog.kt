package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.inputmethodservice.InputMethodService
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.util.DensityUtil
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.popupwindow.newupdate.NewUpdateInfoBean

/**
 * Tells what is new in this version: one block per entry of the online new-update config (newest
 * first), closed by its button or back.
 */
class NewUpdateDialog(context: InputMethodService, val updateInfoList: List<NewUpdateInfoBean>) : BaseDialog() {
    init {
        this.context = context
    }

    override val type: Int
        get() = 7

    override fun createDialog(): Dialog {
        val dialog = Dialog(this.windowContext, R.style.dialogNoTitleDim)
        val padding = DensityUtil.dpToPx(windowContext, 16f)
        val root = LinearLayout(windowContext)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setBackgroundColor(Color.WHITE)
        root.setPadding(padding, padding, padding, padding)
        for (info in updateInfoList) {
            val title = TextView(windowContext)
            title.textSize = 18f
            title.setTextColor(Color.BLACK)
            title.text = windowContext.getString(R.string.new_update_dialog_title, info.versionName)
            if (!info.title.isNullOrEmpty()) {
                title.append("\n" + info.title)
            }
            root.addView(title)
            val content = TextView(windowContext)
            content.textSize = 14f
            content.setTextColor(Color.DKGRAY)
            content.text = info.content
            content.setPadding(0, padding / 2, 0, padding)
            root.addView(content)
        }
        val ok = Button(windowContext)
        ok.setText(R.string.new_update_dialog_ok)
        ok.setOnClickListener { dialog.dismiss() }
        root.addView(ok)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        StatisticHelper.report(200491, "${updateInfoList[0].versionCode}")
        return dialog
    }
}
