package app.predict.sticker;

/**
 * Grid of a sticker pack page: columns in portrait and in landscape, plus the page's spacing in dp
 * (CompatHelper.createKeyMetrics fills one per page layout type).
 */
public final class StickerLayout {
    public int spanCount;
    public int landscapeSpanCount;
    public float paddingStart;
    public float paddingEnd;
    public float marginStart;
    public float marginEnd;
    public float verticalGap;
    public float horizontalGap;
    public float itemSize;

    public StickerLayout() {
    }

    public StickerLayout(int spanCount, int landscapeSpanCount) {
        this.spanCount = spanCount;
        this.landscapeSpanCount = landscapeSpanCount;
    }
}
