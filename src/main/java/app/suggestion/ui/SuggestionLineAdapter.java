/*
 * RecyclerView adapter that shows a SuggestedWords list as full-width rows of four, each a
 * MainSuggestionViewCN inflated from the line layout. getItemCount rounds the word count up to
 * whole rows. onBindViewHolder gives each row a new SuggestedWords that holds only its slice,
 * together with the row position, the listener and the scroll listener passed in at construction.
 * Callers set suggestions and listener as fields before binding.
 */
package app.suggestion.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feedback.SuggestedWords;
import app.keyboard.KeyboardListener;
import app.util.DensityUtil;

import com.brirevel.kb.inputview.suggestions.MainSuggestionViewCN;
import com.brirevel.kb.keyboard.R;

import java.util.ArrayList;

public final class SuggestionLineAdapter extends RecyclerView.Adapter {

    public final Context context;
    public SuggestedWords suggestions;
    public KeyboardListener listener;
    public final MainScrollListener scrollView;

    public SuggestionLineAdapter(Context context, MainScrollListener mainScrollListener) {
        this.scrollView = mainScrollListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (suggestions != null && suggestions.suggestedWordInfoList.size() > 0) {

            int size = suggestions.suggestedWordInfoList.size();
            // Example: 10 words give 10 / 4 = 2 rows, plus one for the remainder of 2, so 3.
            int count = size / 4;
            if ((size % 4) > 0) {
                count += 1;
            }
            return count;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.layout_suggestion_line_cn, parent, false);
        return new LineViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineViewHolder holder2 = (LineViewHolder) holder;
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder2.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(-1, 0);
        }
        // -1 is MATCH_PARENT, applied again even to reused params so every row spans the list
        // width.
        layoutParams.width = -1;
        // Each row has a fixed height of 48 dp, converted to pixels.
        layoutParams.height = DensityUtil.dpToPx(context, 48.0F);
        holder2.itemView.setLayoutParams(layoutParams);

        MainSuggestionViewCN sugView = (MainSuggestionViewCN) holder2.itemView;
        ArrayList<SuggestedWords.SuggestedWordInfo> list = new ArrayList<>();
        if (suggestions != null) {
            int index = position * 4;
            if (index < suggestions.suggestedWordInfoList.size()) {
                // Example: row 2 of 10 words takes indexes 8 and 9, stopping at min(12, 10).
                int min = Math.min((position + 1) * 4, suggestions.suggestedWordInfoList.size());
                while (index < min) {
                    list.add(this.suggestions.getSuggestedWordInfo(index));
                    index++;
                }
            }
        }
        // The slice is passed as both lists, and the new object keeps the source's typed word and
        // input style.
        SuggestedWords sugWords = new SuggestedWords(list, list, suggestions.typedWord,
                false, false, false, suggestions.inputStyle, -1);
        sugWords.isBatchModeEnd = suggestions.isBatchModeEnd;
        sugView.updateSuggestions(sugWords, position);
        sugView.setListener(listener);
        sugView.setIMainSuggestionScrollView(this.scrollView);
    }

    public static final class LineViewHolder extends RecyclerView.ViewHolder {
        public LineViewHolder(View itemView) {
            super(itemView);
        }
    }
}
