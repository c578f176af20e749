/*
 * RecyclerView adapter that splits one SuggestedWords list into rows of three, each shown by a
 * MainSuggestionView inflated in list mode. getItemCount rounds the word count up to whole rows.
 * onBindViewHolder copies the row's slice into a new SuggestedWords that keeps the source's typed
 * word, input style and batch-end flag. Callers set suggestions, listener and dividerColor as
 * fields before binding. Each bind sets the row height to the bar height and hides the emoji
 * button, and it tints the dividers only when dividerColor is non-zero.
 */
package app.suggestion.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.candidate.control.KeyboardHeightManager;
import app.feedback.SuggestedWords;
import app.keyboard.KeyboardListener;

import com.brirevel.kb.inputview.candidate.CandidateDividerView;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;
import com.brirevel.kb.keyboard.R;

import java.util.ArrayList;

public final class CandidateListAdapter extends RecyclerView.Adapter {

    /**
     * Words per row; getItemCount and onBindViewHolder both slice by this count.
     */
    public final int spanCount = 3;
    public final Context context;
    public SuggestedWords suggestions;
    public KeyboardListener listener;
    /**
     * Zero leaves the dividers with their own color.
     */
    public int dividerColor = 0;

    public CandidateListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (suggestions != null && suggestions.suggestedWordInfoList.size() > 0) {
            int size = suggestions.suggestedWordInfoList.size();
            // Example: 7 words give 7 / 3 = 2 full rows, plus one for the remainder of 1, so 3
            // rows.
            int count = size / spanCount;
            if ((size % spanCount) > 0) {
                count += 1;
            }
            return count;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.layout_candidate_suggestion, parent, false);
        MainSuggestionView root = (MainSuggestionView) inflate;
        root.setViewTypeList(true);
        return new CandidatePageHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CandidatePageHolder holder2 = ((CandidatePageHolder) holder);
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder2.itemView.getLayoutParams();
        if (layoutParams == null) {
            // New params start at 0 by 0; only the height is set below, so reused params keep
            // their width.
            layoutParams = new RecyclerView.LayoutParams(0, 0);
        }
        layoutParams.height = KeyboardHeightManager.getBarHeight(this.context);
        holder2.itemView.setLayoutParams(layoutParams);

        MainSuggestionView sugView = (MainSuggestionView) holder2.itemView;
        ArrayList<SuggestedWords.SuggestedWordInfo> list = new ArrayList<>();
        if (suggestions != null) {

            int index = position * spanCount;
            if (index < suggestions.suggestedWordInfoList.size()) {
                // Example: row 2 of 7 words runs from index 6 up to min(9, 7) = 7, so it holds a
                // single word.
                int min = Math.min((position + 1) * spanCount, suggestions.suggestedWordInfoList.size());
                while (index < min) {
                    list.add(suggestions.getSuggestedWordInfo(index));
                    index++;
                }
            }
        }
        SuggestedWords words = new SuggestedWords(list, list, suggestions.typedWord,
                false, false, false, suggestions.inputStyle, -1);
        words.isBatchModeEnd = suggestions.isBatchModeEnd;
        sugView.setSuggestions(words);
        sugView.setListener(listener);
        ImageView imageView = sugView.emojiButton;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        // Dividers are fetched on every bind, but recolored only when a color was set.
        CandidateDividerView[] dividerViews = ((MainSuggestionView) holder2.itemView).getDividerViews();
        if (dividerColor != 0) {
            for (CandidateDividerView divider : dividerViews) {
                divider.setSuggestListColor(dividerColor);
            }
        }
    }

    public static final class CandidatePageHolder extends RecyclerView.ViewHolder {
        public CandidatePageHolder(View itemView) {
            super(itemView);
        }
    }
}
