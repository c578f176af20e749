/*
 * Lazily created singleton that holds shared providers and settings as public mutable fields. The
 * host fills these in through setters after creation, and readers use the getters or the fields
 * directly.
 */
package service;

import core.ImeSettings;

import input.InputHolder;

import app.KeyboardLayoutUtils;

import app.refresh.ColorSource;

public final class ServiceLocator {
    public static ServiceLocator instance;

    /** The host's providers; callers cast each to the role they need (router, skin, patch source...). */
    public Object skinProvider = new bridge.SkinProviderImpl();
    public Object layoutProvider;
    public Object patchSource;
    public Object themeProvider;
    public Object provider;
    public Object dispatcher;
    public Object crashReporting;
    /**
     * Field initializers run in order, so appRouter starts as the same object as skinProvider; a
     * later setSkinProvider call does not update appRouter.
     */
    public Object appRouter = skinProvider;
    public KeyboardLayoutUtils prefs = KeyboardLayoutUtils.create();
    public ImeSettings imeSettings;
    public ColorSource dataStore;
    public InputHolder themeManager = new InputHolder();
    /**
     * inputHolder aliases the same InputHolder as themeManager, so both names see the same state
     * until one field is reassigned.
     */
    public InputHolder inputHolder = themeManager;

    /**
     * The null check and construction run under the class lock, so concurrent first calls still
     * build a single instance.
     */
    public static ServiceLocator getInstance() {
        synchronized (ServiceLocator.class) {
            if (instance == null) {
                instance = new ServiceLocator();
            }
        }
        return instance;
    }

    public final void setSkinProvider(Object provider) {
        this.skinProvider = provider;
    }

    public final void setLayoutProvider(Object provider) {
        this.layoutProvider = provider;
    }

    public final void setPatchSource(Object patchSource) {
        this.patchSource = patchSource;
    }

    public final void setPrefs(KeyboardLayoutUtils prefs) {
        this.prefs = prefs;
    }

    public final void setImeSettings(ImeSettings imeSettings) {
        this.imeSettings = imeSettings;
    }

    public final void setDataStore(ColorSource dataStore) {
        this.dataStore = dataStore;
    }

    public final Object getSkinProvider() {
        return skinProvider;
    }

    public final Object getPatchSource() {
        return patchSource;
    }

    public final ColorSource getDataStore() {
        return dataStore;
    }
}
