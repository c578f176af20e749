package app.suggestion.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import com.brirevel.kb.inputview.suggestions.HashTagSuggestionPageView;

import hashtag.HashtagSuggestion;

import java.util.List;

public final class HashTagSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final HashTagSuggestionPageView pageView;

    public HashTagSpanSizeLookup(HashTagSuggestionPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public int getSpanSize(int position) {
        HashTagSuggestionPageView hashTagSuggestionPageView = this.pageView;
        // Position 0 fills the whole row, so list items shift by one and position n reads
        // suggestions[n - 1]. Headers also span the row; a null list or a position past its end
        // gets one span.
        if (position == 0) {
            return hashTagSuggestionPageView.layoutManager.getSpanCount();
        }
        int index = position - 1;
        List<HashtagSuggestion> list = hashTagSuggestionPageView.suggestions;
        if (list != null && index < list.size() && list.get(index).isHeader) {
            return hashTagSuggestionPageView.layoutManager.getSpanCount();
        }
        return 1;
    }
}
