package com.minenia.global.jetpackmvvm.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter for rows of several item classes: each class registers the ItemBinder that makes
 * and fills its row. A click on a row hands (row view, item, position) to itemClickCallback.
 */
class MultiTypeAdapter(val context: Context) : RecyclerView.Adapter<MultiTypeAdapter.Holder>() {

    private val types = ArrayList<Class<*>>()
    private val binders = ArrayList<ItemBinder>()
    private val items = ArrayList<Any>()
    var itemClickCallback: ((View, Any, Int) -> Unit)? = null

    fun register(type: Class<*>, binder: ItemBinder) {
        val index = types.indexOf(type)
        if (index >= 0) {
            binders[index] = binder
        } else {
            types.add(type)
            binders.add(binder)
        }
    }

    fun setItems(list: List<Any>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val index = types.indexOfFirst { it.isInstance(item) }
        check(index >= 0) { "No ItemBinder registered for " + item.javaClass.name }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(binders[viewType].createView(parent), binders[viewType])

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binder.bind(holder.itemView, item)
        holder.itemView.setOnClickListener { v ->
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) {
                itemClickCallback?.invoke(v, items[at], at)
            }
        }
    }

    class Holder(view: View, val binder: ItemBinder) : RecyclerView.ViewHolder(view)
}
