/*
 * Decodes a Base64 string once at class load and discards it.
 */
package app.provider;

import android.util.Base64;

public final class SuggestBootstrap {
    static {
        new String(Base64.decode("U3VnRmFjYWRlRmFjdG9yeQ==\n", 0));
    }
}
