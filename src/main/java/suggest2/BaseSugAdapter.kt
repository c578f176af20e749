package suggest2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of suggestion rows: each view type is inflated from getItemLayout(viewType) and bound by
 * bindViewHolder. setData replaces the whole list.
 */
abstract class BaseSugAdapter<T>(val baseContext: Context, val items: MutableList<T>) : RecyclerView.Adapter<SugViewHolder>() {

    abstract fun bindViewHolder(holder: SugViewHolder, position: Int, data: T)

    abstract fun getItemLayout(position: Int): Int

    fun setData(data: List<T>?) {
        items.clear()
        if (data != null) {
            items.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SugViewHolder {
        return SugViewHolder(LayoutInflater.from(baseContext).inflate(getItemLayout(viewType), parent, false))
    }

    override fun onBindViewHolder(holder: SugViewHolder, position: Int) {
        bindViewHolder(holder, position, items[position])
    }
}
