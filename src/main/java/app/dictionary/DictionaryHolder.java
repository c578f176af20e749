/*
 * Holds one shared BaseDictionary reference behind a static instance field; neither is assigned in
 * this class.
 */
package app.dictionary;

import suggest.BaseDictionary;

public final class DictionaryHolder {

    public static DictionaryHolder instance;

    public BaseDictionary dictionary;
}
