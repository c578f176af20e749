/*
 * Wraps a platform LocaleList on API 24 and later behind LocaleListInterface. Equality, hashing,
 * text and the single-locale lookup are all delegated to the wrapped list.
 */
package support.os;

import android.os.LocaleList;

import androidx.annotation.RequiresApi;

import java.util.Locale;

@RequiresApi(24)
public final class LocaleListApi24 implements LocaleListInterface {
    public final LocaleList localeList;

    public LocaleListApi24(LocaleList localeList_) {
        localeList = localeList_;
    }

    @Override
    public final Object unwrap() {
        // Returns the platform list itself, which is what equals compares against.
        return localeList;
    }

    @Override
    public final boolean equals(Object other) {
        // Compares the wrapped list with whatever the other wrapper's unwrap returns.
        LocaleListInterface wrapperApi24 = (LocaleListInterface) other;
        return this.localeList.equals(wrapperApi24.unwrap());
    }

    @Override
    public final Locale get() {
        return LocaleListAccess.getLocale(this.localeList);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
