/*
 * Mutable holder of a frame's size, depth, flags, payload, label and timing.
 */
package model;

public final class FrameHeader {
    public int depth;
    public int flags;
    public int height;
    public byte[] payload;
    public String label;
    public long duration;
    public int width;
    public long startTime;
}
