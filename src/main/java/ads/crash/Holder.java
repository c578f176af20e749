/*
 * Holds one volatile static slot for a shared Holder instance, initially null.
 */
package ads.crash;

public final class Holder {
    public volatile static Holder instance = null;
}
