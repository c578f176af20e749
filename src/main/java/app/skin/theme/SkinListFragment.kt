package app.skin.theme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirevel.kb.skins.model.SkinCategoryUIData
import entries.SkinItemEntry
import entries.SkinTitleEntry
import rows.SkinAdapter
import skin.view.SkinRelatedHolder
import skin.view.SkinTitleHolder

/**
 * The skin grid of the Themes tab: two skins a row, category after category; every category but
 * the first starts with its title row (the positions ThemeFragment's tabs jump to). A skin opens
 * its detail.
 */
class SkinListFragment(private val categories: List<SkinCategoryUIData> = emptyList()) : Fragment() {
    var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = SkinAdapter()
        adapter.register(SkinTitleEntry::class.java, SkinTitleHolder())
        adapter.register(SkinItemEntry::class.java, SkinRelatedHolder())
        adapter.items = buildRows(categories)
        val list = RecyclerView(inflater.context)
        val layoutManager = GridLayoutManager(inflater.context, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = if (adapter.items[position] is SkinItemEntry) 1 else 2
        }
        list.layoutManager = layoutManager
        list.adapter = adapter
        recyclerView = list
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
    }

    companion object {
        @JvmStatic
        fun buildRows(categories: List<SkinCategoryUIData>): MutableList<Any> {
            val rows = ArrayList<Any>()
            val colors = PlaceholderColors.itemPlaceholderColors
            val start = (System.currentTimeMillis() % colors.size).toInt()
            var first = true
            for (category in categories) {
                if (category.list.isEmpty()) {
                    continue
                }
                if (!first) {
                    val title = SkinTitleEntry()
                    title.title = category.category
                    rows.add(title)
                }
                first = false
                for (skin in category.list) {
                    skin.category = category.category
                    val entry = SkinItemEntry()
                    entry.item = skin
                    entry.color = colors[(start + rows.size) % colors.size]
                    rows.add(entry)
                }
            }
            return rows
        }
    }
}
