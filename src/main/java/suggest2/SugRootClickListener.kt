/*
 * Reports a tap on a row's item_root to onItemClick with that row's position and item.
 */
package suggest2

import android.view.View
import suggestion.SugItem

class SugRootClickListener(
    private val adapter: SugAdapter,
    private val position: Int,
    private val item: SugItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick?.invoke(position, item)
    }
}
