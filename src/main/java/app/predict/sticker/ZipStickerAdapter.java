/*
 * Grid adapter whose items are entry names inside one sticker archive. Each item is bound through
 * the base adapter with a URI built from the archive path and that name.
 */
package app.predict.sticker;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import media.ZipUriUtils;

public final class ZipStickerAdapter extends StickerAdapter {
    public final String zipPath;

    public ZipStickerAdapter(Context context, StickerLayout layout, String zipPath, String imgSuffix) {
        super(context, layout, imgSuffix);
        this.zipPath = zipPath;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Items must be Strings; ZipStickerPage fills them with names such as sticker1.png.
        String filename = (String) this.items.get(position);
        bindSticker(viewHolder, position, ZipUriUtils.buildEntryUri(zipPath, filename));
    }
}
