package app.suggest7;

/** Told, on the main thread, when a top-apps category fetch starts over (no usable list came). */
public interface TopAppsCallback {
    void onStart();
}
