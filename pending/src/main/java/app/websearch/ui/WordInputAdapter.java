/*
 * Shows a list of word suggestions, one row per element of words, using the item_input_search_word
 * layout. Each row's text is filled by the item itself and tagged with it, and every row shares
 * one click listener, which can read the tag to tell which word was tapped. The divider line is
 * hidden under the last row only.
 */
package app.websearch.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.websearch.model.SearchWordItem;
import app.websearch.model.SuggestionItem;

import com.brirevel.kb.R;
import com.brirevel.kb.minovik.business.WebSearchActivity;

import java.util.List;

public final class WordInputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final View.OnClickListener clickListener;
    /**
     * Assigned directly by callers, with null counting as an empty list; every element is cast to
     * SearchWordItem when bound, so any other kind of element throws ClassCastException there.
     */
    public List<SuggestionItem> words;

    /**
     * The same activity serves as both the Context used to inflate rows and the OnClickListener
     * given to every row.
     */
    public WordInputAdapter(final WebSearchActivity context, final WebSearchActivity clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
        return words == null ? 0 : words.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WordInputViewHolder) {
            WordInputViewHolder viewHolder = (WordInputViewHolder) holder;
            SearchWordItem word = (SearchWordItem) words.get(position);
            word.bindText(viewHolder.wordText);
            // The tag lets the shared click listener get the bound item back from the clicked
            // view.
            viewHolder.wordText.setTag(word);
            viewHolder.wordText.setOnClickListener(clickListener);

            // Only the last row hides its divider: with 3 words, position 2 gets GONE and
            // positions 0 and 1 get VISIBLE; both branches are needed because holders are
            // recycled.
            if (position == getItemCount() - 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_input_search_word, parent, false);
        // WordInputHolder extends WordInputViewHolder, so the instanceof check in onBindViewHolder
        // passes for every holder made here.
        return new WordInputHolder(view);
    }

    public static class WordInputViewHolder extends RecyclerView.ViewHolder {
        public final TextView wordText;
        public final View dividerView;

        public WordInputViewHolder(View view) {
            super(view);
            wordText = (TextView) view.findViewById(R.id.tv_word_input);
            dividerView = view.findViewById(R.id.v_word_dividing_line);
        }
    }
}
