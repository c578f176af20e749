package com.minenia.global.jetpackmvvm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Makes the row view of one item type from layoutId and shows the item in it: the item's text goes
 * into the row's android.R.id.text1 view when the layout has one.
 */
open class ItemBinder(val layoutId: Int) {

    open fun createView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    open fun bind(view: View, item: Any) {
        view.findViewById<TextView>(android.R.id.text1)?.text = item.toString()
    }
}
