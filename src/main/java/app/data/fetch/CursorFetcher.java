/*
 * DataLoader that queries a content provider URI through a ContentResolver and returns the raw
 * Cursor, ordered by sortOrder when that is set. The cursor is returned open, so closing it falls
 * to the caller. If the query throws, the error is reported, passed to DebugConfig, and null is
 * returned because the cursor was never assigned.
 */
package app.data.fetch;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.brirevel.kb.util.DebugConfig;

import loader.DataLoader;

import report.ErrorReporter;

public final class CursorFetcher implements DataLoader {
    public final ContentResolver resolver;
    public final Uri uri;
    /**
     * Null leaves the row order to the provider's default.
     */
    public String sortOrder = null;
    public CursorFetcher(ContentResolver contentResolver, Uri uri) {
        this.resolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final Object fetch() {
        Cursor cursor = null;
        try {
            cursor = this.resolver.query(this.uri, null, null, null, this.sortOrder);
            return cursor;
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/data/impl/fetchers/CursorFetcher", "fetch", e);
            DebugConfig.handleException(e);
            return cursor;
        }
    }
}
