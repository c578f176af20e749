/*
 * Binds the info row of the custom skin detail from a CustomDetailInfoItem. onCreateViewHolder
 * inflates the info layout into a SkinInfoViewHolder. onBindViewHolder fills in the uploader name,
 * the score as both text and a rating bar, and the download and comment counts.
 */
package skin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rows.SkinAdapter;

import com.brirevel.kb.R;

import items.CustomDetailInfoItem;

public final class SkinInfoDelegate extends SkinAdapter.Binder<Object, RecyclerView.ViewHolder> {
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new SkinInfoViewHolder(inflater.inflate(R.layout.item_custom_detail_info, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final Object obj) {
        // The casts assume the adapter routes only CustomDetailInfoItem data to this delegate; any
        // other type throws ClassCastException.
        SkinInfoViewHolder skinInfoViewHolder = (SkinInfoViewHolder) viewHolder;
        CustomDetailInfoItem item = (CustomDetailInfoItem) obj;
        skinInfoViewHolder.uploader.setText(item.uploader);
        // The same score value feeds the text and, through Float.valueOf, the rating bar, so both
        // show the same score.
        skinInfoViewHolder.scoreText.setText(item.score);
        skinInfoViewHolder.scoreBar.setRating(Float.valueOf(item.score));
        skinInfoViewHolder.downloadCount.setText(item.downloadCount);
        skinInfoViewHolder.commentCount.setText(item.commentCount);
    }

    /**
     * Caches the row's five views so each bind only sets values and never searches the layout.
     */
    public static final class SkinInfoViewHolder extends RecyclerView.ViewHolder {
        public final TextView uploader;
        public final RatingBar scoreBar;
        public final TextView scoreText;
        public final TextView downloadCount;
        public final TextView commentCount;

        public SkinInfoViewHolder(View view) {
            super(view);
            this.uploader = view.findViewById(R.id.uploader);
            this.scoreBar = view.findViewById(R.id.score_bar);
            this.scoreText = view.findViewById(R.id.score_text);
            this.downloadCount = view.findViewById(R.id.download_count);
            this.commentCount = view.findViewById(R.id.comment_count);
        }
    }
}
