package com.brirevel.kb.minovik.business.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The whole top-apps ranking of a language as one list (the ranking panel, expanded). loadData()
 * reads the stored list of ranking's language again, e.g. from a retry button; isLoading holds
 * while it does.
 */
class RankingRecommendationListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val ranking = RankingRecommendationView(context)
    var isLoading = false

    init {
        ranking.setExpanded(true)
        addView(ranking)
    }

    fun loadData() {
        if (isLoading) {
            return
        }
        isLoading = true
        ranking.bindData(false)
        isLoading = false
    }
}
