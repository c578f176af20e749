/*
 * Mutable parser state: buffers, positions, depth, collected items and byte counters, with index
 * starting at -1 and the counters at 0.
 */
package model;

import java.util.ArrayList;

public final class ParseState {
    public String tag;
    public int count;
    public char[] chars;
    public byte[] buffer;
    public int pos;
    public int limit;
    public int depth;
    public ArrayList items;
    public long mark;
    public boolean eof;
    public boolean closed;
    public int start;
    public int end;
    public int index = -1;
    public ParseSource source;
    public long bytesRead = 0;
    public long totalBytes = 0;
    public long timestamp;

}
