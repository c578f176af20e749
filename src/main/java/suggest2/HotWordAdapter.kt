/*
 * Binds hot-word suggestion chips: each row shows the item title, with the text color and a stroke
 * color applied only when they are set, and a click goes through HotWordClickListener to
 * onItemClick.
 */
package suggest2

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import app.task.DimenUtils
import com.minovik.R
import suggestion.SugItem
import android.graphics.drawable.GradientDrawable

class HotWordAdapter(context: Context) : BaseSugAdapter<SugItem>(context, ArrayList()) {
    var onItemClick: ((Int, SugItem) -> Unit)? = null
    var strokeColor: Int?= null
    var textColor: Int?= null

    override fun bindViewHolder(holder: SugViewHolder, position: Int, data: SugItem) {
        val item = data
        val textView = holder.itemView.findViewById<TextView>(R.id.title)!!
        textView.setText(item.title)

        if (textColor != null) {
            textView.setTextColor(textColor!!)
        }
        // The title's background must be a GradientDrawable for this cast; the stroke width is 1
        // dp in pixels, truncated to Int.
        if (strokeColor != null) {
            (textView.background as GradientDrawable).setStroke(
                DimenUtils.dpToPx(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f
                ).toInt(), strokeColor!!
            )
        }

        holder.itemView.setOnClickListener(HotWordClickListener(this, position, item))
    }

    override fun getItemLayout(position: Int): Int {
        return R.layout.layout_item_sug_hot_word
    }
}
