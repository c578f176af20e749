package globals;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.App;

/** The application-wide objects, set once by App.onCreate (and InputBootstrap for the input side). */
public final class AppGlobals {

    public static Application application;
    public static Context context;
    public static Context appContext;
    public static String packageName;
    public static App.StartupState startupState;
    public static final Config config = new Config();
    public static FlagState flagState;

    private AppGlobals() {
    }

    /** Called from App.onCreate before any other start-up work. */
    public static void init(App app) {
        application = app;
        context = app;
        appContext = app;
        packageName = app.getPackageName();
        startupState = app.startupState;
        config.debug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getInstance() {
        return context;
    }

    /** Build facts of this install. */
    public static final class Config {
        /** The app is a debuggable build. */
        public boolean debug;
    }

    /** The start flag that InputBootstrap.setFlag hands on. */
    public static final class FlagState {
        public final boolean enabled;

        public FlagState(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
