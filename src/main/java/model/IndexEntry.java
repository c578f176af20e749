/*
 * Mutable record of an index entry's count, size and offset.
 */
package model;

public final class IndexEntry {
    public int entryCount;
    public int size;
    public long offset;
}
