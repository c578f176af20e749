package app.keyboard;

import com.android.inputmethod.keyboard.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import keyboard.builder.KeyboardBuildParams;

/**
 * The keyboard's proximity grid: the keyboard is cut into gridWidth x gridHeight cells, and each
 * cell lists the keys whose edge lies within reach of the cell's centre, so a touch only has to be
 * checked against a few keys (Keyboard.getNearbyKeys).
 */
public class ProximityInfo {
    public static final List<Key> EMPTY_LIST = Collections.emptyList();
    /** A key counts as near when its edge is within 1.2 key widths of the cell centre. */
    private static final float SEARCH_DISTANCE = 1.2f;

    public final String locale;
    public final int gridWidth;
    public final int gridHeight;
    public final int gridSize;
    public final int width;
    public final int height;
    public final int cellWidth;
    public final int cellHeight;
    public final KeyboardBuildParams.TouchPositionCorrection touchPositionCorrection;
    public final List<Key>[] gridNeighbors;

    @SuppressWarnings("unchecked")
    public ProximityInfo(String locale, int gridWidth, int gridHeight, int width, int height,
                           int keyWidth, int keyHeight, List<Key> keys,
                           KeyboardBuildParams.TouchPositionCorrection touchPositionCorrection) {
        this.locale = locale;
        this.gridWidth = Math.max(1, gridWidth);
        this.gridHeight = Math.max(1, gridHeight);
        this.gridSize = this.gridWidth * this.gridHeight;
        this.width = width;
        this.height = height;
        this.cellWidth = Math.max(1, (width + this.gridWidth - 1) / this.gridWidth);
        this.cellHeight = Math.max(1, (height + this.gridHeight - 1) / this.gridHeight);
        this.touchPositionCorrection = touchPositionCorrection;
        this.gridNeighbors = new List[gridSize];
        int threshold = (int) (Math.max(keyWidth, keyHeight) * SEARCH_DISTANCE);
        long thresholdSquared = (long) threshold * threshold;
        for (int cell = 0; cell < gridSize; cell++) {
            int centerX = (cell % this.gridWidth) * cellWidth + cellWidth / 2;
            int centerY = (cell / this.gridWidth) * cellHeight + cellHeight / 2;
            List<Key> near = new ArrayList<>();
            for (Key key : keys) {
                if (key.squaredDistanceToEdge(centerX, centerY) < thresholdSquared) {
                    near.add(key);
                }
            }
            gridNeighbors[cell] = near.isEmpty() ? EMPTY_LIST : near;
        }
    }
}
