/*
 * Binds recommended-app rows, each with an icon loaded from item.icon, the title as the app name,
 * and an optional text color. Every bind also logs an exposure through RecommendManager, and
 * clicks reach onItemClick through RecommendAppClickListener.
 */
package suggest2

import android.content.Context
import android.widget.TextView
import app.task.ActionRunnable
import com.minovik.R
import com.minovik.widgets.RoundImageView
import recommend.RecommendManager
import suggestion.SugItem
import imageloader.ImageLoader

class RecommendAppAdapter(context: Context) : BaseSugAdapter<SugItem>(context, ArrayList()) {
    var onItemClick: ((Int, SugItem) -> Unit)? = null
    var textColor: Int?  = null

    override fun bindViewHolder(holder: SugViewHolder, position: Int, data: SugItem) {
        val item: SugItem = data
        val iconView = holder.itemView.findViewById<RoundImageView>(R.id.app_iv)!!
        iconView.post(ActionRunnable(iconView, 2))
        val request = ImageLoader.with(baseContext).load(item.icon)
        // The same default drawable serves as the placeholder while the icon loads and as the
        // fallback when loading fails.
        val iconDrawable = R.drawable.icon_sug_browser_default
        request.error = iconDrawable
        request.placeholder = iconDrawable
        request.into(iconView)
        val nameView = holder.itemView.findViewById<TextView>(R.id.app_name)!!
        nameView.setText(item.title)
        if (textColor != null) {
            nameView.setTextColor(textColor!!)
        }

        holder.itemView.setOnClickListener(RecommendAppClickListener(this, position, item))
        // This runs on every bind, so a row that scrolls back into view is logged again.
        RecommendManager.logExposure(position, item)
    }

    override fun getItemLayout(position: Int): Int {
        return R.layout.layout_item_recommend_app
    }
}
