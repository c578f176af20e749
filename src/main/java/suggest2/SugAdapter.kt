/*
 * Binds search suggestion rows in one of two forms picked per item. An item with hasIcon and a
 * non-empty icon gets the rich row with title, developer, score and download count; any other item
 * gets a plain history row with a jump button. Colors come from the given PanelBackground and are
 * resolved against the context on each bind. Row and root taps call onItemClick with position and
 * item, while the jump button hands the item to ActionClickListener type 0. A ripple background is
 * added when a row is created.
 */
package suggest2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.AppHolder
import app.browser.SuggestHelpers
import app.task.DimenUtils
import androidx.core.content.ContextCompat as ColorCompat
import com.minovik.R
import suggestion.SugItem
import imageloader.ImageLoader
import ui.theme.colors.PanelBackground

class SugAdapter(val context: Context, val sugColor: PanelBackground) : BaseSugAdapter<SugItem>(context, ArrayList()) {
    var onItemClick: ((Int, SugItem) -> Unit)? = null

    override fun bindViewHolder(holder: SugViewHolder, position: Int, data: SugItem) {
        val item = data
        // 根据item的type值，执行不同的代码
        when (getItemViewType(position)) {
            // View type 0 is the rich row, which exists only for items that have a non-empty icon.
            0 -> {
                // 定义一个常量textColor，它的值是textColor方法调用返回的结果
                val textColor = this.sugColor.textColor(baseContext)
                // 定义一个常量subTextColor，它的值是subTextColor方法调用返回的结果
                val subTextColor = this.sugColor.subTextColor(baseContext)
                // 设置顶部item的高度
                holder.itemView.layoutParams.height = DimenUtils.dpToPx(TypedValue.COMPLEX_UNIT_DIP, 63.5f).toInt()
                // 插入标题文字
                val title = holder.itemView.findViewById<TextView>(R.id.title)!!
                title.text = item.title
                title.setTextColor(textColor)
                // 插入icon
                val icon = holder.itemView.findViewById<ImageView>(R.id.icon)!!
                // item.icon is known to be non-empty here, because getItemViewType picked type 0
                // on that basis.
                ImageLoader.with(context).load(item.icon).into(icon)
                // 设置顶部UI的监听
                holder.itemView.setOnClickListener(SugRowClickListener(this, position, item))
                // 设置第一列的开发者信息
                val developer = holder.itemView.findViewById<TextView>(R.id.developer)!!
                developer.text = item.developer
                developer.setTextColor(textColor)
                val dotView = holder.itemView.findViewById<View>(R.id.dot)!!
                // The dot that separates developer from score takes the secondary color as its
                // background.
                dotView.setBackgroundColor(subTextColor)
                // 设置第二列的评分
                val score = holder.itemView.findViewById<TextView>(R.id.score)!!
                score.text = item.score
                score.setTextColor(subTextColor)
                val star = holder.itemView.findViewById<TextView>(R.id.star)!!
                star.setTextColor(subTextColor)
                // 设置第三列的其他信息
                val downloadsIcon = holder.itemView.findViewById<ImageView>(R.id.downloads_icon)!!
                downloadsIcon.setImageDrawable(
                    SuggestHelpers.tint(
                        R.drawable.icon_gp_download,
                        subTextColor
                    )
                )
                val downloadCount = holder.itemView.findViewById<TextView>(R.id.download_count)!!
                var count = item.downloadCount
                // 下载数为空字符串时使用默认值
                if (count != null && count.isEmpty()) {
                    // Only an empty string is swapped for this fixed default; a null count stays
                    // null and leaves the TextView empty.
                    count = String(Base64.decode("NU0r\n", 0))
                }
                downloadCount.text = count
                downloadCount.setTextColor(subTextColor)
            }

            // View type 1 covers every item without a usable icon, including one whose hasIcon is
            // true but whose icon is empty.
            1 -> {
                // 设置高度
                holder.itemView.layoutParams.height = DimenUtils.dpToPx(TypedValue.COMPLEX_UNIT_DIP, 56f).toInt()
                // 设置文字部分
                val title = holder.itemView.findViewById<TextView>(R.id.title)!!
                title.text = item.title
                title.setTextColor(this.sugColor.textColor(baseContext))
                // 设置icon部分
                val icon = holder.itemView.findViewById<ImageView>(R.id.icon)!!
                icon.setImageDrawable(
                    SuggestHelpers.tint(
                        R.drawable.icon_history,
                        this.sugColor.iconColor(baseContext)
                    )
                )
                // 设置根监听
                val itemRoot = holder.itemView.findViewById<View>(R.id.item_root)
                // item_root is looked up without !!, so a layout that lacks it gets no row click
                // listener.
                itemRoot?.setOnClickListener(SugRootClickListener(this, position, item))

                // 设置跳转
                val jumpIcon = holder.itemView.findViewById<ImageView>(R.id.iv_gp_full_sug_item_jump_icon)!!
                jumpIcon.setImageDrawable(SuggestHelpers.tint(R.drawable.gp_full_sug_jump_new, this.sugColor.iconColor(baseContext)))
                addRippleEffect(jumpIcon)
                // Type 0 makes ActionClickListener replace the input text with the item title
                // instead of calling onItemClick.
                jumpIcon.setOnClickListener(ActionClickListener(item, 0))

                val locale = AppHolder.getApplication().getResources().getConfiguration().locale
                val direction = TextUtils.getLayoutDirectionFromLocale(locale)
                // The locale is read from the application resources on each bind, and in
                // right-to-left layouts the jump arrow is mirrored horizontally.
                if (direction == View.LAYOUT_DIRECTION_RTL) {
                    jumpIcon.setScaleX(-1.0f)
                }

                // 设置icon的background
                val iconBg = holder.itemView.findViewById<View>(R.id.icon_bg)!!
                iconBg.setBackgroundColor(this.sugColor.iconBgColor(baseContext))

            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, hasIcon true with an empty icon string gives 1, and so does hasIcon false
        // with any icon.
        return if (items.get(position).hasIcon && items.get(position).icon.isNotEmpty()) 0 else 1
    }

    override fun getItemLayout(position: Int): Int {
        // The layout depends only on position: position 0 gets the icon layout, and every later
        // position gets the normal layout.
        return if (position == 0) R.layout.layout_gp_sug_item_icon else R.layout.layout_full_gp_sug_item_normal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SugViewHolder {
        val holder: SugViewHolder = super.onCreateViewHolder(parent, viewType)
        // The ripple is put on item_root once, when the holder is created, and not again on each
        // bind.
        val itemRoot = (holder.itemView as? ViewGroup)?.findViewById<View>(R.id.item_root)
        itemRoot?.let { addRippleEffect(it) }
        return holder
    }

    // 在支持的系统版本上添加水波纹点击背景
    fun addRippleEffect(itemView: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The ColorDrawable is the mask that bounds the ripple, and the null content leaves no
            // resting drawable under it.
            itemView.setBackground(RippleDrawable(ColorStateList.valueOf(ColorCompat.getColor(baseContext, R.color.ripple_color)), null, ColorDrawable(-1)))
        }
    }
}
