/*
 * Shows a toolbar item's icon as a drag shadow. The layout is inflated when the view is created.
 * setIcon then binds the ImageView and paints the item's icon and an oval background in the
 * current theme's style. The icon field must not be read before setIcon has run.
 */
package app.candidate.drag

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import app.candidate.menu.ToolbarMenuItem
import app.theme.ThemeManager
import com.brirevel.kb.R
import com.brirevel.kb.inputview.candidate.subcandidate.SubCandidateItemView

class CandidateDragShadowView(context: Context) : FrameLayout(context, null) {
    lateinit var icon: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_candidate_dragging_shadow, this, true)
    }

    fun setIcon(item: ToolbarMenuItem) {
        icon = findViewById<ImageView>(R.id.icon)!!
        // With no current theme, setIcon returns after binding the view, and both the icon and the
        // background stay unset.
        val theme = ThemeManager.getInstance().currentTheme ?: return
        // The second argument to createSelectorIconDrawable is always false here.
        val dark = false
        val iconDrawable = SubCandidateItemView.createSelectorIconDrawable(
                theme,
                dark,
                item.getIconDrawable(context)
        )
        icon.setImageDrawable(iconDrawable)
        setBackgroundDrawable(
                SubCandidateItemView.createIconDrawable(
                        theme,
                        resources.getDrawable(R.drawable.background_sub_candidate_oval)
                )
        )
    }
}
