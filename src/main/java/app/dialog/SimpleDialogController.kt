package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.brirevel.kb.R

/**
 * A keyboard dialog that shows one layout over the keyboard; a click anywhere on it dismisses it.
 */
class SimpleDialogController(context: Context, val layoutId: Int) : BaseDialog() {
    init {
        this.context = context
    }

    /** The dialog this controller builds. */
    class InnerDialog(context: Context) : Dialog(context, R.style.dialogNoTitleDim)

    override fun createDialog(): Dialog {
        val dialog = InnerDialog(context)
        val view = View.inflate(context, layoutId, null)
        view.setOnClickListener(DismissClickListener(dialog))
        dialog.setContentView(view)
        return dialog
    }
}
