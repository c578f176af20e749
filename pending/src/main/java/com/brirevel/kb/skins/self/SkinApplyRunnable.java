/*
 * Applies a skin for a SelfActivity callback: run reads the callback's activity and skin, then
 * calls applySkin with that skin and the skin's own id.
 */
package com.brirevel.kb.skins.self;

import skin.Skin;

public final class SkinApplyRunnable implements Runnable {
    public final SelfActivity$SkinApplyCallback owner;

    public SkinApplyRunnable(SelfActivity$SkinApplyCallback callback) {
        owner = callback;
    }

    @Override
    public final void run() {
        SelfActivity$SkinApplyCallback callback = owner;
        SelfActivity activity = callback.this$0;
        activity.getApplicationContext();
        Skin skin = callback.val$skin;
        activity.applySkin(skin, skin.getSkinId());
    }
}
