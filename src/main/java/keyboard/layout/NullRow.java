/*
 * Layout item whose loadRows always throws a NullPointerException instead of loading rows.
 */
package keyboard.layout;

public final class NullRow implements LayoutItem {
    @Override
    public final boolean loadRows() {
        throw null;
    }
}
