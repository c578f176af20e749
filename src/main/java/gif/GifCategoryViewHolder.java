package gif;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;

/**
 * Cell of the GIF category grid: the category's cover GIF, a mask laid over it and its "#keyword".
 */
public final class GifCategoryViewHolder extends RecyclerView.ViewHolder {
    public final GlideImageView imageView;
    public final View maskView;
    public final TextView keywordView;

    public GifCategoryViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.item_gif);
        maskView = itemView.findViewById(R.id.mask);
        keywordView = itemView.findViewById(R.id.item_keyword);
    }
}
