package app.skin;

import android.content.ContentValues;
import android.net.Uri;

import provider.SkinContract;

/** One row of the local skin table: the skin's id and when it was added. */
public final class SkinRecord {
    public static final Uri CONTENT_URI = SkinContract.SKIN_URI;

    public final String skinId;
    public final long time;

    public SkinRecord(String skinId, long time) {
        this.skinId = skinId;
        this.time = time;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("skinid", skinId);
        values.put("time", time);
        return values;
    }
}
