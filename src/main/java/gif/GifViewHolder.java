package gif;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;
import com.brirevel.kb.widget.CircleColorView;

/**
 * Cell of a GIF grid: the GIF and a check mark shown while the GIF is the selected one.
 */
public final class GifViewHolder extends RecyclerView.ViewHolder {
    public final GlideImageView imageView;
    public final CircleColorView checkedView;

    public GifViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.item_gif);
        checkedView = itemView.findViewById(R.id.item_checked);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        checkedView.setCheck(checked);
        checkedView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
