/*
 * Holds a mutable x and y scale pair that defaults to 1 on both axes and prints as, for example,
 * 1.0x2.0.
 */
package keyframe;

public final class ScaleVector {
    public float scaleX;
    public float scaleY;

    public ScaleVector() {
        this(1f, 1f);
    }

    public ScaleVector(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final String toString() {
        return scaleX + "x" + scaleY;
    }
}
