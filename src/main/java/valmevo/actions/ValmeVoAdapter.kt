package valmevo.actions

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feedback.SuggestedWords
import com.brirevel.kb.inputview.valmevo.globalsearch.data.OnlineApp
import com.brirevel.kb.minovik.BusinessSugModel

/**
 * The ad/search suggestion strip's words, one text cell each. The first cell takes the highlight
 * color; a pressed cell the selected color. A click hands the item to itemClickListener.
 */
class ValmeVoAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One cell: type 0 is a keyboard suggestion (suggestedWord), 4 a global-search app (onlineApp),
     * others a business suggestion (model). prefix is the typed text it was found for.
     */
    data class SugItem(
        val type: Int,
        val text: String,
        val prefix: String? = null,
        val source: String = "",
        val model: BusinessSugModel? = null,
        val onlineApp: OnlineApp? = null,
        val suggestedWord: SuggestedWords.SuggestedWordInfo? = null,
    )

    data class SugColor(
        val normalColor: Int,
        val highlightColor: Int,
        val selectedColor: Int,
        val backgroundColor: Int,
    )

    val items: MutableList<SugItem> = ArrayList()
    var itemClickListener: ((SugItem) -> Unit)? = null
    private var sugColor: SugColor? = null

    fun setSugColor(color: SugColor) {
        sugColor = color
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        val view = TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            setSingleLine(true)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(padding, 0, padding, 0)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView as TextView
        view.text = item.text
        sugColor?.let {
            val normal = if (position == 0) it.highlightColor else it.normalColor
            view.setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                    intArrayOf(it.selectedColor, normal)
                )
            )
            view.setBackgroundColor(it.backgroundColor)
        }
        view.setOnClickListener { itemClickListener?.invoke(item) }
    }
}
