/*
 * Mutable position holder whose four fields all start at -1.
 */
package model;

public final class Marker {
    public int state = -1;
    public long mark = -1;
    public long limit = -1;
    public long position = -1;
}
