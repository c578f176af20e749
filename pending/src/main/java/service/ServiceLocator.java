package service;

import cloud.CloudInputConfig;

import ime.ImeSettings;

import input.InputHolder;

import app.KeyboardLayoutUtils;

import patch.PatchSource;

import preferences.LayoutPrefs;

import providers.CloudInputConfigImpl;
import providers.LayoutProvider;
import providers.PatchSourceImpl;

import app.refresh.ThemeRouter;

/**
 * Process-wide holder of providers. Each field stays null until its setter runs.
 */
public final class ServiceLocator {
    public static ServiceLocator instance;

    public CloudInputConfig skinProvider;
    public LayoutProvider layoutProvider;
    public PatchSource patchSource;
    public LayoutPrefs prefs;
    public ImeSettings imeSettings;
    public ThemeRouter dataStore;
    public InputHolder themeManager;

    public static ServiceLocator getInstance() {
        // Creation is synchronized so concurrent first calls end up with one instance.
        synchronized (ServiceLocator.class) {
            if (instance == null) {
                instance = new ServiceLocator();
            }
        }
        return instance;
    }

    /**
     * Setters take concrete implementation types but store them under the field's interface type.
     */
    public final void setSkinProvider(CloudInputConfigImpl provider) {
        this.skinProvider = provider;
    }

    public final void setLayoutProvider(LayoutProvider provider) {
        this.layoutProvider = provider;
    }

    public final void setPatchSource(PatchSourceImpl patchSource) {
        this.patchSource = patchSource;
    }

    public final void setPrefs(KeyboardLayoutUtils prefs) {
        this.prefs = prefs;
    }

    public final void setImeSettings(ImeSettings imeSettings) {
        this.imeSettings = imeSettings;
    }

    public final void setDataStore(ThemeRouter dataStore) {
        this.dataStore = dataStore;
    }
}
