package com.android.inputmethod.latin.utils;

import java.lang.ref.WeakReference;

/**
 * The weak-owner Handler that the cloud-input handler extends: its handleMessage reads the owner
 * through ownerRef and drops the message once the owner is gone.
 */
public class WeakOwnerHandler<T> extends LeakGuardHandlerWrapper<T> {
    protected final WeakReference<T> ownerRef;

    public WeakOwnerHandler(T owner) {
        super(owner);
        ownerRef = new WeakReference<>(owner);
    }
}
