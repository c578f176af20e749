/*
 * Holds the sticker info for one download list entry; the context argument is not kept.
 */
package app.predict.sticker;

import android.content.Context;

import model.StickerInfo;

public final class StickerDownloadItem {
    public final StickerInfo info;

    public StickerDownloadItem(Context context, StickerInfo info) {
        this.info = info;
    }
}
