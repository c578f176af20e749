/*
 * Holds the views of the global-search prompt strip and switches its text, icon and colours.
 * AdPromptHelper inflates the stub that initStub finds and fills in the view fields.
 * setPromptState then picks the wording, and hide collapses the strip and resets it.
 * onThemeChanged, registered only while the strip is visible, restyles it. Until the stub is
 * inflated the view fields are null, so every update made through them does nothing.
 */
package ui.adprompt

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.theme.DefaultTheme
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.theme.ThemeManager
import app.util.DensityUtil
import config.AppConfig2
import com.brirevel.kb.inputview.valmevo.ValmeVoUtils
import com.brirevel.kb.keyboard.R
import com.brirevel.kb.util.DebugConfig
import ime.ImeHolder

class AdPromptView(context: Context, private val anchorView: View?): FrameLayout(context, null), ThemeListener{

    /**
     * Found by initStub; stays null when the region map has no id for the prompt container.
     */
    var promptStub: ViewStub? = null
    var promptRoot : View? = null
    var popupContainer: ViewGroup? = null
    var promptText : TextView? = null
    var promptIcon : ImageView? = null
    var visible = false
    /**
     * Locale language the wording was last reset for; AdPromptHelper compares it with the
     * keyboard's language to detect a language switch.
     */
    var language = ""
    var statReported = false
    val viewHeight = DensityUtil.dpToPx(context, 28f)

    /**
     * Statuses 1 to 4 each set a matching string and icon, with Indonesian variants; any other
     * value leaves the text and icon unchanged. For example, status 2 with language "id" shows the
     * Indonesian searching string with the search icon.
     */
    fun setPromptState(status : Int) {
        // When global search is off, the whole state change is skipped, even the one that hide
        // requests.
        if (!ValmeVoUtils.isNeedShowGlobalSearch) {
            return
        }
        // An empty language falls back to the current keyboard language.
        val curLanguage = language.ifEmpty { (AppConfig2.getImeInfo()?.getLocale()?.language ?: "") }
        // Indonesian locales use their own strings
        val isIndonesian = curLanguage == "in" || curLanguage == "id"
        if (status == 1) {
            if (isIndonesian) {
                promptText?.setText(R.string.type_to_get_app_id)
            } else {
                promptText?.setText(R.string.type_to_get_app)
            }
            promptIcon?.setImageResource(R.drawable.icon_prompt_sparklet)
        } else if (status == 2) {
            if (isIndonesian) {
                promptText?.setText(R.string.type_to_searching_app_id)
            } else {
                promptText?.setText(R.string.type_to_searching_app)
            }
            promptIcon?.setImageResource(R.drawable.icon_prompt_search)
        } else if (status == 3) {
            if (isIndonesian) {
                promptText?.setText(R.string.type_to_app_result_id)
            } else {
                promptText?.setText(R.string.type_to_app_result)
            }
            promptIcon?.setImageResource(R.drawable.icon_prompt_sparklet)
        } else if (status == 4) {
            if (isIndonesian) {
                promptText?.setText(R.string.type_to_empty_app_result_id)
            } else {
                promptText?.setText(R.string.type_to_empty_app_result)
            }
            promptIcon?.setImageResource(R.drawable.icon_prompt_search)
        }
    }

    fun hide() {
        // Resets to state 1 so the next show starts from the first prompt.
        setPromptState(1)
        promptRoot?.visibility = View.GONE
        visible = false
        // Pairs with the addThemeListener call in AdPromptHelper.show, so a hidden strip is no
        // longer restyled.
        ThemeManager.getInstance().removeThemeListener(this)
        ImeHolder.instance.keyboardView?.requestLayout()
        val service = ImeHolder.instance.imeViewController?.service
        if (service != null && service.isFullscreenMode) {
            service.updateFullscreenMode()
        }
        // Cleared so AdPromptHelper sends its statistic again on the next show.
        statReported = false
    }

    fun initStub(anchorView: View?, regionIds: MutableMap<String, Int>?) {
        val stubId = regionIds?.get("global_search_prompt_container")
        if (stubId != null) {
            // The parameter shadows the anchorView property, so the stub is looked up under the
            // view passed in.
            promptStub = anchorView?.findViewById(stubId)
        } else {
            // A missing id throws only in debug builds; otherwise promptStub stays null and the
            // prompt is never inflated.
            if (DebugConfig.DEBUG) {
                throw RuntimeException("KeyboardRegion ID is Null!")
            }
        }
    }

    override fun onThemeChanged(theme: ThemeConfig?) {
        if (theme == null) {
            return
        }
        val radius = DensityUtil.dpToPx(context, 10f)
        val tempDrawable = GradientDrawable()
        tempDrawable.shape = GradientDrawable.RECTANGLE
        // Only the first value pair is non-zero, so only the top-left corner is rounded, for
        // example by 30px at density 3.
        tempDrawable.cornerRadii = floatArrayOf(radius.toFloat(), radius.toFloat(), 0f, 0f, 0f, 0f, 0f, 0f)
        var color = theme.getColor("keyboard", "background")
        // A transparent keyboard background is replaced: background_type 1 gives a fixed
        // translucent black, and any other type uses the convenient item background.
        if (color == Color.TRANSPARENT) {
            if (theme.getInt("keyboard", "background_type") == 1) {
                color = 0x33000000
            } else {
                color = theme.getColor("convenient", "aa_item_background")
            }
        }
        tempDrawable.setColor(color)
        popupContainer?.background = tempDrawable
        var textColors = theme.getColorStateList("candidate", "suggestion_text_color")
        // Takes the colour for the empty state set, falling back to -1, which is opaque white,
        // when the list has no match.
        var textColor: Int = textColors.getColorForState(intArrayOf(), -1)
        // Non-default themes that set miui_theme_type to 1 use the alternate suggestion text
        // colour instead.
        if (theme.getInt("convenient", "miui_theme_type") == 1
            && theme !is DefaultTheme) {
            textColors = theme.getColorStateList("candidate", "miui_suggestion_text_color")
            textColor = textColors.getColorForState(intArrayOf(), -1)
        }
        promptText?.setTextColor(textColor)
    }

}
