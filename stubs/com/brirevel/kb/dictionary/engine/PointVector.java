// Stand-in for the Chinese handwriting engine's stroke type (native library "chinese_ime", not to
// be had): one stroke as its list of {x, y} points.
package com.brirevel.kb.dictionary.engine;

public final class PointVector {
    public final int[][] points;

    public PointVector(int[][] points) {
        this.points = points;
    }
}
