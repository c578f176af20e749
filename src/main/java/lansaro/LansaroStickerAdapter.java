/*
 * Shows the stickers of one pack in a grid. Each image loads from a URL picked for the column
 * width, and each displayed sticker id is tracked. Every item view is tagged with its adapter
 * position, so the shared click listener reads a position rather than a GifBean. View holders tint
 * their loading indicator from the current theme.
 */
package lansaro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.HttpClient;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import media.GifUrlPicker;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;

import service.ServiceLocator;

import java.util.List;

import tint.TintedDrawable;

import tracking.GifTracker;

/**
 * Grid adapter for the stickers of one pack. LansaroPacksManager replaces stickers and refreshes
 * it.
 */
public final class LansaroStickerAdapter extends RecyclerView.Adapter {

    public final Context context;
    public List<GifBean> stickers;
    public int columnWidth;

    public LansaroStickerAdapter(Context context) {
        // columnWidth ends up as the value of HttpClient.getSource, which GifUrlPicker.getImageUrl
        // receives on each bind.
        this.columnWidth = -1;
        this.context = context;
        this.columnWidth = HttpClient.getSource(this.context);
    }

    @Override
    public final int getItemCount() {
        if (this.stickers == null) {
            return 0;
        } else {
            return stickers.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StickerViewHolder viewHolder = (StickerViewHolder) holder;
        // A null sticker list or a null entry returns early, and the recycled view keeps its
        // previous image and tag.
        if (stickers == null) {
            return;
        }
        GifBean gif = stickers.get(position);
        if (gif == null) {
            return;
        }

        // A sticker without an id shows no image and is not tracked, but its view's tag is still
        // updated.
        if (gif.id == null) {
            viewHolder.gifView.setImageDrawable((Drawable) null);
            viewHolder.itemView.setTag(Integer.valueOf(position));
        } else {
            // Tracking runs on every bind, so a sticker scrolled back into view is tracked again.
            GifTracker.getInstance().track(gif.id);
            String url = GifUrlPicker.getImageUrl(gif, this.columnWidth);
            viewHolder.gifView.loadImageCenterCrop(url, true);
            viewHolder.itemView.setTag(Integer.valueOf(position));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(this.context).inflate(R.layout.item_lansaro_sticker_content, parent, false);
        // itemClickListener is read at creation time, so set it before holders are created.
        itemView.setOnClickListener(this.itemClickListener);
        return new StickerViewHolder(itemView);
    }

    public View.OnClickListener itemClickListener;

    public final class StickerViewHolder extends RecyclerView.ViewHolder {

        public final GlideImageView gifView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            ImageView loadingView = itemView.findViewById(R.id.loading_lansaro);
            this.gifView = itemView.findViewById(R.id.item_gif);
            // The loading view is passed to the image view before any image is requested.
            this.gifView.setLoadingView(loadingView);
            this.gifView.showErrorBackground = false;

            // Throws NullPointerException if prefs is not set.
            ServiceLocator.getInstance().prefs.getClass();
            ThemeConfig theme = ThemeManager.getInstance().currentTheme;
            // With a theme, the loading drawable is tinted with the ranking text color list and
            // drawn at 20% opacity. Without a theme, it keeps its default look.
            if (theme != null) {
                Drawable drawable = loadingView.getDrawable();
                ColorStateList color = theme.getColorStateList("convenient", "ranking_text_color");
                loadingView.setImageDrawable(new TintedDrawable(drawable, color));
                loadingView.setAlpha(0.2f);
            }
        }
    }
}
