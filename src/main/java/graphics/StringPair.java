/*
 * Holds two strings taken from the constructor's first and third arguments.
 */
package graphics;

public final class StringPair {
    public final String first;
    public final String second;
    public StringPair(String key, String extra, String value) {
        this.first = key;
        this.second = value;
    }
}
