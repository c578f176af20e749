/*
 * Keeps two static lists created at class load: items can be reassigned, while entries always
 * refers to the same list.
 */
package app.dictionary;

import java.util.ArrayList;

public final class DictionaryLists {

    public static ArrayList items;

    public static final ArrayList entries;

    static {
        DictionaryLists.items = new ArrayList();
        entries = new ArrayList();
    }
}
