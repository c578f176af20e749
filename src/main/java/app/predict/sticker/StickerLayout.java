package app.predict.sticker;

/**
 * Grid of a sticker pack page: columns in portrait and in landscape.
 */
public final class StickerLayout {
    public final int spanCount;
    public final int landscapeSpanCount;

    public StickerLayout(int spanCount, int landscapeSpanCount) {
        this.spanCount = spanCount;
        this.landscapeSpanCount = landscapeSpanCount;
    }
}
