package skinsource;

import android.content.Context;

import provider.SkinContract;

/**
 * The list of installed skins as the screens see it: they observe the local skin table, so a
 * refresh tells every observer to load it again.
 */
public final class SkinDataSource {
    private final Context context;

    public SkinDataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Call after skin rows or files changed, so the skin lists reload. */
    public void refresh() {
        context.getContentResolver().notifyChange(SkinContract.SKIN_URI, null);
    }
}
