package share;

import android.net.Uri;

/** A share to Messenger built from ShareData; metadata is the share's source. */
public final class ShareRequest {
    public final Uri uri;
    public final String mimeType;
    public final String metadata;

    public ShareRequest(ShareData data) {
        this.uri = data.uri;
        this.mimeType = data.mimeType;
        this.metadata = data.from;
    }
}
