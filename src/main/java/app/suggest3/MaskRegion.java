/*
 * Gives the mask overlay its own region key, decoded at each call.
 */
package app.suggest3;

import android.util.Base64;

import candidate.ListenerBase;

public final class MaskRegion implements ListenerBase {
    @Override
    public final String getRegionKey() {
        return new String(Base64.decode("cmVnaW9uX2dwX2hhbGZzY3JlZW5fc3VnX21hc2s=\n", 0));
    }
}
