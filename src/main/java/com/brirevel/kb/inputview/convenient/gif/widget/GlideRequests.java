package com.brirevel.kb.inputview.convenient.gif.widget;

import android.content.Context;

import com.bumptech.glide.RequestManager;

import java.util.Collections;

/**
 * Glide's request manager for the application context, made the way Glide.with(context) makes it
 * outside an activity: a lifecycle that is always started and no child managers. Glide.with itself
 * does not compile here, because its other overloads name the old support library's Fragment.
 */
public final class GlideRequests {
    private static RequestManager manager;

    private GlideRequests() {
    }

    public static synchronized RequestManager with(Context context) {
        if (manager == null) {
            manager = new RequestManager(context.getApplicationContext(), listener -> listener.onStart(), Collections::emptySet);
        }
        return manager;
    }
}
