package com.minovik.business;

/**
 * Host package whose editor applies its text late, so SugPresenter.startSug reads the query on the
 * next main-loop turn (ContextTaskLauncher) for it. Empty until the suggestion config names one.
 */
public final class PackageOverride {
    public static volatile String orderPackage = "";

    private PackageOverride() {
    }
}
