/*
 * Mutable holder for a byte range's length, start, end and flags.
 */
package model;

public final class ByteRange {
    public long length;
    public long start;
    public long end;
    public int flags;
}
