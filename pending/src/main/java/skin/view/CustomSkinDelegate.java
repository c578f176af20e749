/*
 * Binds one downloadable custom skin per list row: c inflates the row layout into a
 * CustomSkinViewHolder, and a fills that holder from a CustomSkinItem. Binding starts an image
 * request for the thumbnail with a colored placeholder. It then copies the title, star, download
 * and comment text into the row and attaches a CustomSkinClickListener that opens the skin's
 * detail screen.
 */
package skin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R$id;
import com.brirevel.kb.R$layout;
import com.brirevel.kb.skins.content.itemdata.CustomDownloadItem;
import com.brirevel.kb.util.ColorPalette;

import adapter.ColorPlaceholder;
import items.CustomSkinItem;

public final class CustomSkinDelegate extends kh.c_2 {
    @NonNull
    @Override
    public final RecyclerView.ViewHolder c(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // The row is inflated with attachToRoot false, because the list attaches it to the parent
        // itself.
        return new CustomSkinViewHolder(inflater.inflate(R$layout.item_contribute_page_view, viewGroup, false));
    }

    @Override
    public final void a(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final Object obj) {
        // The casts assume this delegate only receives its own holder and CustomSkinItem data; any
        // other type throws ClassCastException.
        CustomSkinViewHolder customSkinViewHolder = (CustomSkinViewHolder) viewHolder;
        CustomSkinItem item = (CustomSkinItem) obj;
        Context context = customSkinViewHolder.itemView.getContext();
        CustomDownloadItem.CustomDownloadSkin customDownloadSkin = item.skin;
        int defaultColor = ColorPlaceholder.defaultColor;
        // For a positive time the palette index stays in 0 to 11. A time of 1000 ms gives 1000 %
        // 12 = 4, so colors[4] is used, and rows bound at different moments can get different
        // placeholder colors.
        long currentTimeMillis = System.currentTimeMillis();
        // Placeholder color picked from the palette by the current time.
        int color = ColorPalette.colors[(int) (currentTimeMillis % 12) % 12];
        v4.d_2 request = q5.h_2.e.a(context).j(customDownloadSkin.thumbnail);
        // The placeholder is stored on the request before d is called with the image view, so it
        // is already in place when the request is handed that view.
        request.p = new ColorPlaceholder(context, color);
        request.d(customSkinViewHolder.skinImage);
        customSkinViewHolder.skinName.setText(customDownloadSkin.title);
        customSkinViewHolder.scoreText.setText(customDownloadSkin.star);
        customSkinViewHolder.downloadCount.setText(customDownloadSkin.downloads);
        customSkinViewHolder.commentCount.setText(customDownloadSkin.comments);
        // A new listener is set on each bind, so a recycled row always opens the skin it shows
        // now.
        customSkinViewHolder.itemView.setOnClickListener(new CustomSkinClickListener(customDownloadSkin, context));
    }

    /**
     * Holds the row's five views, looked up once when the holder is created so binding does not
     * search the layout again.
     */
    public static final class CustomSkinViewHolder extends RecyclerView.ViewHolder {
        public final ImageView skinImage;
        public final TextView downloadCount;
        public final TextView scoreText;
        public final TextView skinName;
        public final TextView commentCount;

        public CustomSkinViewHolder(View view) {
            super(view);
            this.skinImage = (ImageView) view.findViewById(R$id.skin_img);
            this.skinName = (TextView) view.findViewById(R$id.skin_name);
            this.scoreText = (TextView) view.findViewById(R$id.score_text);
            this.downloadCount = (TextView) view.findViewById(R$id.download_count);
            this.commentCount = (TextView) view.findViewById(R$id.comment_count);
        }
    }
}
