/*
 * Shows GIF categories from a JSONArray of objects carrying "keyword" and "gif". Each row shows
 * "#keyword" and either the remote GIF under a mask or, when no URL is given, one of six bundled
 * default images chosen in turn by position. The row's JSONObject becomes the itemView tag for the
 * shared click listener, which is attached at inflation. The caller assigns gifList directly; a
 * null list means zero rows.
 */
package com.brirevel.kb.inputview.convenient.gif.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.emotion.R;

import gif.GifLoadTracker;
import gif.GifCategoryViewHolder;

import globals.AppGlobals;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GifCategoryAdapter extends RecyclerView.Adapter {
    public final Context context;
    public View.OnClickListener itemClickListener;

    public JSONArray gifList;
    public final Drawable maskDrawable;
    public final GifLoadTracker loadTracker = new GifLoadTracker();

    public final int[] defaultIconIds;

    public GifCategoryAdapter(Context context) {
        this.context = context;
        this.defaultIconIds = new int[]{
                R.drawable.gif_category_default1,
                R.drawable.gif_category_default2,
                R.drawable.gif_category_default3,
                R.drawable.gif_category_default4,
                R.drawable.gif_category_default5,
                R.drawable.gif_category_default6};
        // One mask drawable instance is shared as the background of every row that shows a remote
        // GIF.
        this.maskDrawable = context.getResources().getDrawable(R.drawable.bg_gif_discovery_mask);
    }

    @Override
    public final int getItemCount() {
        return (gifList == null ? 0 : gifList.length());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof GifCategoryViewHolder)) {
            return;
        }
        GifCategoryViewHolder viewHolder = (GifCategoryViewHolder) holder;

        // optJSONObject yields null for entries that are not objects; those rows are neither bound
        // nor tagged.
        JSONObject data = gifList.optJSONObject(position);
        if (data != null) {
            // A missing keyword shows just "#", because optString returns an empty string.
            viewHolder.keywordView.setText("#" + data.optString("keyword"));
            final String gif = data.optString("gif");
            // This is recorded before the empty check, so rows that fall back to a default image
            // are recorded too.
            GifLoadTracker.recordRequest();
            loadTracker.recordStart(gif);

            GlideImageView.LoadListener listener = new GlideImageView.LoadListener() {
                @Override
                public void onLoadGaveUp() {
                    GifLoadTracker.recordGiveUp();
                }

                @Override
                public void onLoadSuccess() {
                    loadTracker.recordSuccess(gif);
                }

                @Override
                public void onLoadError() {
                    GifLoadTracker.recordError();
                }

                @Override
                public void onLoadCleared() {
                    GifLoadTracker.recordCleared(gif);
                }

            };
            // Set before loading, because loadImage copies the listener into the new LoadTarget.
            viewHolder.imageView.setListener(listener);

            if (!TextUtils.isEmpty(gif)) {
                viewHolder.maskView.setBackgroundDrawable(maskDrawable);
                // false means no loading indicator is shown while the category image loads.
                viewHolder.imageView.loadImageCenterCrop(gif, false);
            } else { // 加载默认图片
                viewHolder.maskView.setBackgroundDrawable(null);
                // Cycles through the six defaults by position; for example, position 7 gives index
                // 7 % 6 = 1, which is gif_category_default2.
                int drawableId = this.defaultIconIds[position % defaultIconIds.length];
                if (drawableId == 0) {
                    drawableId = this.defaultIconIds[0];
                }
                Drawable drawable = AppGlobals.context.getResources().getDrawable(drawableId);
                // This goes through GlideImageView.setImageDrawable, which stores the drawable as
                // lastDrawable and turns off URL loading, so reattaching redraws this default
                // instead of reloading a URL.
                viewHolder.imageView.setImageDrawable(drawable);
            }

            viewHolder.itemView.setTag(data);
        }
    }


    /**
     * 设置项目布局
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_gif_category_view, parent, false);
        // The listener is read once at inflation, so assign itemClickListener before any rows are
        // created.
        itemView.setOnClickListener(itemClickListener);
        return new GifCategoryViewHolder(itemView);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }


}
