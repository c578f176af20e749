/*
 * Wraps a non-null string as an image cache key. Its equality, hash and string form all come from
 * that string, and it matches a URI whenever the string contains the URI's text.
 */
package app.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Preconditions;

public final class StringCacheKey implements CacheKey {
    public final String key;

    public StringCacheKey(String str) {
        this.key = Preconditions.checkNotNull(str);
    }

    @Override
    public final boolean containsUri(Uri uri) {
        // This is a substring test, so a key "a/b?x=1" matches the URI "a/b".
        return this.key.contains(uri.toString());
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof StringCacheKey) {
            return this.key.equals(((StringCacheKey) obj).key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return this.key;
    }
}
