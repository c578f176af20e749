/*
 * Mutable request record linking a byte range, index entry, frame header, media source and
 * entries. Its clone is shallow, so copies share those objects.
 */
package model;

import java.util.List;

import media.MediaSource;

public final class Request2 implements Cloneable {
    public String name;
    public boolean active;
    public ByteRange range;
    public String path;
    public IndexEntry index2;
    public long lastModified = -1;
    public MediaSource source;
    public List entries2;
    public FrameHeader header;
    public boolean closed;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
