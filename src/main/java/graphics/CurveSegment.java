/*
 * Holds the two control points and the end point of one curve segment. The no-argument constructor
 * starts all three at (0,0).
 */
package graphics;

import android.annotation.SuppressLint;
import android.graphics.PointF;

public final class CurveSegment {
    public final PointF controlPoint1;
    public final PointF controlPoint2;
    public final PointF endPoint;

    public CurveSegment() {
        this.controlPoint1 = new PointF();
        this.controlPoint2 = new PointF();
        this.endPoint = new PointF();
    }

    /**
     * The points are stored by reference, so later changes to the caller's PointF objects show up
     * here.
     */
    public CurveSegment(PointF controlPoint1, PointF controlPoint2, PointF endPoint) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.endPoint = endPoint;
    }

    @SuppressLint({"DefaultLocale"})
    @Override
    public final String toString() {
        // Prints the end point first as v, then both control points, each coordinate to two
        // decimals.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", new Object[]{
                this.endPoint.x, this.endPoint.y, this.controlPoint1.x, this.controlPoint1.y, this.controlPoint2.x, this.controlPoint2.y});
    }
}
