package app.zenrimex

import suggestion.SugItem

/** A suggestion panel that also shows the lists the suggestion source answers with. */
interface SearchResultCallback : InputCallback {
    fun onSugResults(data: ArrayList<SugItem>)

    fun onHotWords(data: ArrayList<SugItem>)

    fun onRecommendList(recommendations: List<SugItem>)
}
