/*
 * Turns CommentItem data into comment rows: onCreateViewHolder inflates the comment layout into a
 * CommentViewHolder. onBindViewHolder loads the author's avatar through Glide, cropped to a
 * circle, and then sets the author name, the comment text and the star rating.
 */
package skin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rows.SkinAdapter;

import com.brirevel.kb.R;
import com.bumptech.glide.Glide;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;

import items.CommentItem;

public final class CommentDelegate extends SkinAdapter.Binder<Object, RecyclerView.ViewHolder> {
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new CommentViewHolder(inflater.inflate(R.layout.item_comment_view, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final Object obj) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
        CommentItem item = (CommentItem) obj;
        // Glide is bound to the row's context, so the avatar load follows that context's
        // lifecycle. Calling into() on a recycled ImageView replaces any earlier load still
        // pending for it.
        Glide.with(commentViewHolder.itemView.getContext()).load(item.avatarUrl)
                .transform(new GlideImageView.CircleCropTransform(commentViewHolder.itemView.getContext()))
                .into(commentViewHolder.avatar);
        commentViewHolder.author.setText(item.author);
        commentViewHolder.content.setText(item.content);
        // The score goes through Float.valueOf to become the float value the rating bar takes.
        commentViewHolder.scoreBar.setRating(Float.valueOf(item.score));
    }

    /**
     * Caches the avatar, text and rating views so each bind only sets values and never searches
     * the layout.
     */
    public static final class CommentViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView content;
        public final TextView author;
        public final RatingBar scoreBar;

        public CommentViewHolder(View view) {
            super(view);
            this.avatar = view.findViewById(R.id.img);
            this.scoreBar = view.findViewById(R.id.score_bar);
            this.author = view.findViewById(R.id.author);
            this.content = view.findViewById(R.id.content);
        }
    }
}
