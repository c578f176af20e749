package com.brirevel.kb.skins.util;

import com.brirevel.kb.skins.data.ApkSkinProvider;

/**
 * Runs on the main thread once a skin sent by an external APK was applied: the skin lists are told,
 * so they mark the new skin as the current one.
 */
final class PostApplyTask implements Runnable {
    @Override
    public void run() {
        ApkSkinProvider.instance.notifyChanged();
    }
}
