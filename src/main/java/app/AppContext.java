package app;

/** The running application, as the code that imports it by this name reads it. */
public final class AppContext {

    private AppContext() {
    }

    public static App get() {
        return App.getInstance();
    }

    public static App getInstance() {
        return App.getInstance();
    }

    public static App getContext() {
        return App.getInstance();
    }
}
