/*
 * An activity with no UI that hands an image share to Messenger. It reads the share type, URI
 * string and origin from intent extras and wraps them in a ShareRequest. It passes that request to
 * ShareUtils and then finishes at once.
 */
package com.brirevel.kb.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.imagepipeline.executor.ShareUtils;
import share.ShareData;
import share.ShareRequest;
import app.ui.BaseActivity;

public class MessengerShareActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String type = null, uriStr = null, from = null;
        if (intent != null) {
            type = intent.getStringExtra("share_type");
            uriStr = intent.getStringExtra("share_uri");
            from = intent.getStringExtra("share_from");
        }

        // Type and URI are both required; from may be null and is passed through as is.
        if (type != null && uriStr != null) {
            Uri uri = Uri.parse(uriStr);
            ShareData shareData = new ShareData(uri, type);
            shareData.from = from;
            ShareRequest shareRequest = new ShareRequest(shareData);
            ShareUtils.shareImageToMessenger(this, shareRequest);
        }

        // Finishing runs on every path, including missing extras, so the activity never stays on
        // screen.
        finish();
    }
}
