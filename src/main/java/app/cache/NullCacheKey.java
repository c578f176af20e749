/*
 * A CacheKey whose hashCode, toString and containsUri throw a NullPointerException. getUriString
 * goes through toString and throws the same way. equals answers true for itself and false for
 * other types, and throws for another instance of this class.
 */
package app.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;

public final class NullCacheKey implements CacheKey {
    @Override
    public final boolean containsUri(Uri uri) {
        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof NullCacheKey) {
            ((NullCacheKey) obj).getClass();
            throw null;
        }
        return false;
    }

    @Override
    public final String getUriString() {
        return toString();
    }

    @Override
    public final boolean isResourceIdForDebugging() {
        return false;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

    @Override
    public final String toString() {
        throw null;
    }
}
