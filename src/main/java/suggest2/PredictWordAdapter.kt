/*
 * Binds predicted-word rows: optional left and right icons, a title that the item formats with the
 * optional highlight span, and a divider under every row but the last. The appearance fields are
 * read at bind time, so a change reaches only rows bound after it. Clicks go through
 * PredictWordClickListener to onItemClick.
 */
package suggest2

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.minovik.R
import suggestion.SugItem
import app.text.HighlightSpan

class PredictWordAdapter(val context: Context) : BaseSugAdapter<SugItem>(context, ArrayList()) {
    var onItemClick: ((Int, SugItem) -> Unit)? = null
    var textColor: Int? = null
    var dividerColor: Int? = null
    var leftIcon: Drawable? = null
    var rightIcon: Drawable? = null
    var keywordFormatter: HighlightSpan? = null

    override fun bindViewHolder(holder: SugViewHolder, position: Int, data: SugItem) {
        val item: SugItem = data

        // The property is copied to a local so the null check smart-casts a mutable var.
        val leftIcon = leftIcon
        if (leftIcon != null) {
            val leftIconView = holder.itemView.findViewById<ImageView>(R.id.left_icon)!!
            leftIconView.setImageDrawable(leftIcon)
        }

        val rightIcon = rightIcon
        if (rightIcon != null) {
            val rightIconView = holder.itemView.findViewById<ImageView>(R.id.right_icon)!!
            rightIconView.setImageDrawable(rightIcon)
        }

        val titleView = holder.itemView.findViewById<TextView>(R.id.title)!!
        if (textColor != null) {
            titleView.setTextColor(textColor!!)
        }
        // formatText receives the adapter's context and keywordFormatter, which may be null.
        titleView.setText(item.formatText(context, keywordFormatter))

        val divider = holder.itemView.findViewById<View>(R.id.divider)!!
        dividerColor?.let { divider.setBackgroundColor(it) } // 设置分割色
        // With three items, positions 0 and 1 show the divider and position 2 hides it.
        divider.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE

        holder.itemView.setOnClickListener(PredictWordClickListener(this, position, item))
    }

    override fun getItemLayout(position: Int): Int {
        return R.layout.layout_item_sug_predict
    }
}
