/*
 * Click listener that dismisses the given dialog on any click.
 */
package app.dialog

import android.app.Dialog
import android.view.View

class DismissClickListener(val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
