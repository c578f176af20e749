/*
 * Shows the app update offer in a full-screen dialog that ignores outside taps and closes through
 * its close control or the back key. The view's close listener dismisses through dialogRef, and
 * CloseOnBackDialog sends back presses to that same listener. Building the dialog also reports
 * statistics and records the offer as shown.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.inputmethodservice.InputMethodService
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.popupwindow.update.UpdateInfoBean
import app.App
import widget.BottomDialogView
import app.net.HttpClient
import service.ServiceLocator
import router.AppRouterHolder
import update.AppUpdateOffer
import popup.UpdateInfoView

class UpdateInfoDialog(context: InputMethodService, val updateInfo: UpdateInfoBean) : BaseDialog() {
    init {
        this.context = context
    }

    override val type: Int
        get() = 6

    override fun createDialog(): Dialog? {
        val updateInfoView = UpdateInfoView(this.context, this.updateInfo)
        (ServiceLocator.getInstance().skinProvider as AppRouterHolder).applySkin(updateInfoView.container)
        // One listener serves both the view's close control and, through CloseOnBackDialog, the
        // back key.
        updateInfoView.setBottomDialogViewListener(object : BottomDialogView.CloseListener {
            override fun close() {
                if (this@UpdateInfoDialog.dialogRef != null && this@UpdateInfoDialog.dialogRef!!.get() != null) {
                    this@UpdateInfoDialog.dialogRef!!.get()!!.dismiss()
                }
            }
        })
        val dialog = CloseOnBackDialog(this.context, R.style.dialogNoTitleFullScreen, updateInfoView)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(updateInfoView)
        StatisticHelper.report(200236, "keyboard")
        StatisticHelper.report(200684, HttpClient.getNetworkType(App.getInstance()).toString())
        // Recorded at build time, using the update code held by the view.
        AppUpdateOffer.recordShown(updateInfoView.updateInfo.code)
        return dialog
    }

    /**
     * On back, it runs the default handling and then the view's close listener, which dismisses
     * through dialogRef. When no listener is set, only the default handling runs.
     */
    class CloseOnBackDialog(context: Context, theme: Int, val updateInfoView: UpdateInfoView) :
            Dialog(context, theme) {
        @Deprecated("Deprecated Java member", level = DeprecationLevel.WARNING) override fun onBackPressed() {
            super.onBackPressed()
            val listener = this.updateInfoView.bottomDialogViewListener
            if (listener != null) {
                listener.close()
            }
        }
    }
}
