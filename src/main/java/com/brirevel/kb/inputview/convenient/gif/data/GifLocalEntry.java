/*
 * Plain data record for a locally kept GIF: preview, send and MP4 URLs, pixel size and a source
 * kind from the three type constants, with equality decided by the URLs.
 */
package com.brirevel.kb.inputview.convenient.gif.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brirevel.kb.annotations.NoProguard;

@NoProguard
public class GifLocalEntry {
    public static final int GIF_NETWORK = 0;
    public static final int GIF_CUSTOM_1 = 1;
    public static final int GIF_HAHAMOJI = 2;

    public String previewUrl;
    public String sendUrl;
    public String mp4Url;
    public int width;
    public int height;
    public int type;

    public GifLocalEntry() {
    }

    /**
     * The three-URL form sets type to GIF_NETWORK; width and height stay 0 until setDimension is
     * called.
     */
    public GifLocalEntry(@NonNull String previewUrl, @NonNull String sendUrl, @NonNull String mp4Url) {
        this.previewUrl = previewUrl;
        this.sendUrl = sendUrl;
        this.mp4Url = mp4Url;
        this.type = GIF_NETWORK;
    }

    public GifLocalEntry(@NonNull String previewUrl, @NonNull String sendUrl, @NonNull String mp4Url, @NonNull int type) {
        this.previewUrl = previewUrl;
        this.sendUrl = sendUrl;
        this.mp4Url = mp4Url;
        this.type = type;
    }

    public void setDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries match when either sendUrl or previewUrl matches. TextUtils.equals treats two
        // nulls as equal, so two entries that both lack a sendUrl compare equal.
        return o instanceof GifLocalEntry && (TextUtils.equals(sendUrl, ((GifLocalEntry) o).sendUrl)
                || TextUtils.equals(previewUrl, ((GifLocalEntry) o).previewUrl));
    }

}
