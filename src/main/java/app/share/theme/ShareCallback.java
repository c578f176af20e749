package app.share.theme;

import android.content.Context;

/** Told when an image share could not upload its link, to share another way to the chosen app. */
public interface ShareCallback {
    void onResult(Context context, String packageName, ShareResultListener listener);
}
