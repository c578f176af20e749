/*
 * Provides one lazily created shared instance, built with double-checked locking on the class; the
 * volatile field lets other threads see the finished object. hideSuggestion is static and only
 * asks FullScreenRecommendManager to hide its suggestion when that manager's instance is non-null.
 */
package app.suggest;

import app.valtatra.FullScreenRecommendManager;

public final class SuggestionController {
    public static volatile SuggestionController instance;

    public static SuggestionController getInstance() {
        if (instance == null) {
            synchronized (SuggestionController.class) {
                if (instance == null) {
                    instance = new SuggestionController();
                }
            }
        }
        return instance;
    }

    public static void hideSuggestion() {
        FullScreenRecommendManager manager = FullScreenRecommendManager.getInstance();
        if (manager != null) {
            manager.hideSug();
        }
    }

}
