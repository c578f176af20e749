/*
 * Pairs a text label with its x and y offsets, kept as given.
 */
package graphics;

public final class GlyphMetrics {
    public final float offsetY;
    public final float offsetX;
    public final String label;

    public GlyphMetrics(String text, float baselineX, float baselineY) {
        this.label = text;
        this.offsetY = baselineY;
        this.offsetX = baselineX;
    }
}
