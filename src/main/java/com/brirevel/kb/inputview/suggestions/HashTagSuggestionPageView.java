package com.brirevel.kb.inputview.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.candidate.control.InputViewSwitcher;
import app.suggestion.ui.HashTagSpanSizeLookup;
import hashtag.HashtagSuggestion;
import hashtag.HashtagSuggestionManager;

/**
 * The hashtag suggestion page in the keys' place (page mode): a close row, then the tags in three
 * columns (a header entry takes a whole row). A tapped tag is committed; the close row returns to the keys.
 */
public final class HashTagSuggestionPageView extends RecyclerView {

    public final GridLayoutManager layoutManager;
    public List<HashtagSuggestion> suggestions;

    public HashTagSuggestionPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new HashTagSpanSizeLookup(this));
        setLayoutManager(layoutManager);
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
                text.setPadding(pad, pad, pad, pad);
                return new ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                TextView text = (TextView) holder.itemView;
                HashtagSuggestionManager manager = manager();
                if (position == 0) {
                    text.setText(android.R.string.cancel);
                    text.setOnClickListener(v -> {
                        if (manager != null) {
                            manager.hidePage();
                        }
                    });
                    return;
                }
                HashtagSuggestion suggestion = suggestions.get(position - 1);
                text.setText(suggestion.isHeader ? suggestion.text : "#" + suggestion.text);
                text.setOnClickListener(v -> {
                    if (manager != null) {
                        manager.applySuggestion(suggestion);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return suggestions == null ? 0 : suggestions.size() + 1;
            }
        });
    }

    /** The manager behind the keyboard's hashtag bar. */
    private static HashtagSuggestionManager manager() {
        Object bar = InputViewSwitcher.instance.hashTagView;
        return bar instanceof HashTagSuggestionBarView ? (HashtagSuggestionManager) ((HashTagSuggestionBarView) bar).controller : null;
    }

    /** Shows these tags; null empties the page. */
    public void setSuggestions(List<HashtagSuggestion> suggestions) {
        this.suggestions = suggestions;
        getAdapter().notifyDataSetChanged();
    }
}
