/*
 * Provides a lazily created process-wide holder and one shared DexClassLoader for a dex file.
 * createPluginClassLoader hands back the parent loader unchanged while BoolConstants.FALSE_ALIAS
 * is false. Otherwise it first makes sure PluginRuntime.instance exists, then builds the
 * DexClassLoader once and keeps it in the static field. Later calls return that cached loader
 * whatever paths they pass.
 */
package app.cache;

import dalvik.system.DexClassLoader;

import ads.crash.BoolConstants;

import events.EventHandler;

import plugin.PluginRuntime;

import java.io.File;

public final class PluginClassLoaderHolder implements Callback, EventHandler {
    public static PluginClassLoaderHolder instance;
    public static DexClassLoader dexClassLoader;

    public static synchronized PluginClassLoaderHolder getInstance() {
        if (instance == null) {
            instance = new PluginClassLoaderHolder();
        }
        return instance;
    }

    @Override
    public void execute() {

    }

    public static ClassLoader createPluginClassLoader(String dexPath, String optimizedDirectory, ClassLoader parent) {
        if (!BoolConstants.FALSE_ALIAS) {
            return parent;
        }
        if (dexClassLoader == null) {
            if (PluginRuntime.instance == null) {
                synchronized (PluginRuntime.class) {
                    if (PluginRuntime.instance == null) {
                        PluginRuntime.instance = new PluginRuntime();
                    }
                }
            }
            if (PluginRuntime.instance != null) {
                try {
                    File file = new File(dexPath);
                    dexClassLoader = null;
                    // A missing file or any thrown error leaves the field null, so null is
                    // returned and the next call tries to build the loader again.
                    if (file.exists()) {
                        file.setReadOnly();
                        dexClassLoader = new DexClassLoader(dexPath, optimizedDirectory, null, parent);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                    dexClassLoader = null;
                }
            }
        }
        return dexClassLoader;
    }
}
