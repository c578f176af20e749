package app.base

import android.util.SparseArray
import androidx.lifecycle.ViewModel

/**
 * What a binding screen is made of: its layout, its state view model, and the further values
 * (adapters, listeners) that the screen hands to the binding by variable id.
 */
class DataBindingConfig(val layout: Int, val stateViewModel: ViewModel?) {
    val bindingParams = SparseArray<Any>()
}
