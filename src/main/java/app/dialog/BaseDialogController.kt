package app.dialog

import android.app.Dialog

/**
 * A dialog the keyboard's dialog queue (KeyboardDialogManager) holds: the queue orders by priority
 * (ascending; some dialogs give it as their type), skips one that is not showable, and shows what
 * buildDialog returns.
 */
abstract class BaseDialogController {
    open val type: Int
        get() = 0

    open val priority: Int
        get() = type

    open fun canShow(): Boolean = true

    open val isShowable: Boolean
        get() = canShow()

    abstract fun createDialog(): Dialog?

    open fun buildDialog(): Dialog? = createDialog()
}
