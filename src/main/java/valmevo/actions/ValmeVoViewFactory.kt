/*
 * Inflates the ad-suggestion layout into the SuggestionView; attaching to the root means inflate
 * returns the SuggestionView itself.
 */
package valmevo.actions

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brirevel.kb.keyboard.R

class ValmeVoViewFactory(
    val suggestionView: SuggestionView
) : Function0<ViewGroup> {

    override fun invoke(): ViewGroup {
        val view = LayoutInflater.from(suggestionView.context)
            .inflate(R.layout.layout_ad_suggestion_view, suggestionView, true) as ViewGroup

        return view
    }
}
