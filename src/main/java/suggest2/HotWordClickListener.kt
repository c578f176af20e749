/*
 * Forwards a click to the adapter's onItemClick with the bound position and item, if set.
 */
package suggest2

import android.view.View
import suggestion.SugItem

class HotWordClickListener(
    private val adapter: HotWordAdapter,
    private val position: Int,
    private val item: SugItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick?.invoke(position, item)
    }
}
