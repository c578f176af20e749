/*
 * Feeds a list of GifBean items into RecyclerView cells, each a GifViewHolder whose GlideImageView
 * loads a URL chosen from the bean and imageSize. Binding marks the cell at selectedPosition as
 * checked and leaves item_bg unclickable. It then starts a center-crop load with the loading
 * indicator, and the per-load listener logs the outcome and reports to GifLoadTracker. Callers
 * fill items, selectedPosition and itemClickListener directly. The listener must be assigned
 * before the first holder is created, because onCreateViewHolder attaches it once to each view.
 */
package com.brirevel.kb.inputview.convenient.gif.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import gif.GifLoadTracker;
import gif.GifViewHolder;

import java.util.ArrayList;

import app.net.HttpClient;

import media.GifUrlPicker;

public final class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public int imageSize = -1;
    public View.OnClickListener itemClickListener;
    /**
     * Rows are read by position. Null entries are allowed; they skip the image load but still get
     * a position tag.
     */
    public final ArrayList<GifBean> items = new ArrayList<>();
    /**
     * -1 means no cell is checked. A change shows only once the affected rows are bound again.
     */
    public int selectedPosition = -1;
    public int tabIconColor = 0;

    public final GifLoadTracker loadTracker = new GifLoadTracker();

    public GifAdapter(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;

        // The theme is read once here, so tabIconColor stays fixed for every holder this adapter
        // creates.
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null) {
            ColorStateList colorStateList = theme.getColorStateList("convenient", "tab_icon_color");
            tabIconColor = colorStateList.getDefaultColor();
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GifViewHolder instances.
        GifViewHolder viewHolder = (GifViewHolder) holder;

        if (position == selectedPosition) {
            viewHolder.setChecked(true);
            viewHolder.itemView.findViewById(R.id.item_bg).setClickable(false);
        } else {
            viewHolder.setChecked(false);
            viewHolder.itemView.findViewById(R.id.item_bg).setClickable(false);
        }

        GifBean data = items.get(position);
        if (data != null) {

            final String url = GifUrlPicker.getImageUrl(data, imageSize);
            // Recorded on every bind, so binding the same row again records it again.
            GifLoadTracker.recordRequest();
            loadTracker.recordStart(url);

            GlideImageView.LoadListener listener = new GlideImageView.LoadListener() {
                @Override
                public void onLoadGaveUp() {
                    GifLoadTracker.recordGiveUp();

                }

                @Override
                public void onLoadSuccess() {
                    // The only place item_bg becomes clickable. A failed or unfinished load
                    // leaves it unclickable.
                    viewHolder.itemView.findViewById(R.id.item_bg).setClickable(true);
                    // Logs a load-success event together with the network type reported by
                    // HttpClient.
                    EventLogger.log(200317, HttpClient.getNetworkType(context));
                    loadTracker.recordSuccess(url);
                }

                @Override
                public void onLoadError() {
                    GifLoadTracker.recordError();
                    EventLogger.log(200318, HttpClient.getNetworkType(context));
                }

                @Override
                public void onLoadCleared() {
                    GifLoadTracker.recordCleared(url);
                }

            };
            // This must come before the load: loadImage copies the view's listener into the new
            // LoadTarget, so a later setListener would not reach the running request.
            viewHolder.imageView.setListener(listener);

            viewHolder.imageView.loadImageCenterCrop(url, true);
        }
        // The tag is set on every bind, including null rows, so the shared click listener on
        // item_bg can read the cell's current adapter position.
        viewHolder.itemView.findViewById(R.id.item_bg).setTag(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_gif_view, parent, false);
        // itemClickListener is read now; replacing the field later does not update views that were
        // already inflated.
        itemView.findViewById(R.id.item_bg).setOnClickListener(itemClickListener);
        GifViewHolder holder = new GifViewHolder(itemView);
        holder.checkedView.setColor(tabIconColor);
        return holder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Nothing is released here. The image's Glide request is cleared by GlideImageView when
        // the view leaves the window.
        super.onViewRecycled(holder);
    }

}
