package collections;

import java.util.ArrayList;

/** The rows of a list screen, in display order; each row is an item of a type its adapter has a binder for. */
public class RowList extends ArrayList<Object> {
}
