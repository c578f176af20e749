package share;

import android.net.Uri;

/** The content of a Messenger share: a content URI, its MIME type and where the share came from. */
public final class ShareData {
    public final Uri uri;
    public final String mimeType;
    public String from;

    public ShareData(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
