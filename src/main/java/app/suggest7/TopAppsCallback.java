package app.suggest7;

import java.util.List;

/** Told, on the main thread, how a top-apps fetch went. */
public interface TopAppsCallback {
    /** A category fetch starts over (no usable list came). */
    void onStart();

    /** The category list, from the cache or the server. */
    void onCategoryListLoaded(List<?> categories);

    /** The apps of one category, parsed into BusinessSugModels (null when the body was empty). */
    void onAppListLoaded(List<?> apps);
}
