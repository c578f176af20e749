/*
 * Holds one shared instance, created on the first getInstance call under a class lock, that
 * carries a nullable Boolean starting as null.
 */
package app.cache2;

public final class SettingsCache {
    public static SettingsCache instance;

    public static SettingsCache getInstance() {
        if (instance == null) {
            synchronized (SettingsCache.class) {
                if (instance == null) {
                    instance = new SettingsCache();
                }
            }
        }
        return instance;
    }

    public Boolean cachedValue = null;


}
