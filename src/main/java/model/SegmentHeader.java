/*
 * Mutable holder of a segment's position, length and data bytes.
 */
package model;

public final class SegmentHeader {
    public long position;
    public int length;
    public byte[] data;
}
