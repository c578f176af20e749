/*
 * Holds a LocaleListInterface chosen by platform level and forwards equality, hashing and text to
 * it. forLocales gives callers one wrapper type whichever implementation sits underneath.
 */
package support.os;

import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class LocaleListWrapper {
    public static final int FLAGS_NONE = 0;

    public final LocaleListInterface impl;

    static {
        // Builds an empty list once when the class is loaded.
        forLocales();
    }

    public LocaleListWrapper(LocaleListInterface impl_) {
        impl = impl_;
    }

    @NonNull
    public static LocaleListWrapper forLocales(@NonNull Locale... localeArr) {
        // For example, on API 23 the fallback takes the locale array directly, with no LocaleList
        // built.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            return new LocaleListWrapper(new LocaleListApi24(new LocaleList(localeArr)));
        }
        return new LocaleListWrapper(new LocaleListFallback(localeArr));
    }

    @Override
    public final boolean equals(Object other) {
        // Any object that is not a wrapper, including null, is unequal.
        if (!(other instanceof LocaleListWrapper)) {
            return false;
        }
        return this.impl.equals(((LocaleListWrapper) other).impl);
    }

    @Override
    public final int hashCode() {
        return this.impl.hashCode();
    }

    @Override
    public final String toString() {
        return this.impl.toString();
    }
}
