/*
 * Provides two distinct marker objects of one final subclass, created once at class load. They
 * carry no state, so only reference identity tells first and second apart.
 */
package app.dictionary;

public abstract class Sentinels {
    public Sentinels() {
    }

    public static final class Sentinel extends Sentinels {
    }

    public static final Sentinel first;
    public static final Sentinel second;

    static {
        first = new Sentinel();
        second = new Sentinel();
    }
}
