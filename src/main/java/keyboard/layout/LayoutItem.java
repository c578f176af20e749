package keyboard.layout;

/** A piece of keyboard layout that adds its rows to the builder that hosts it. */
public interface LayoutItem {

    /** Adds the item's rows; true when the builder should skip its own rows for this item. */
    boolean loadRows();
}
