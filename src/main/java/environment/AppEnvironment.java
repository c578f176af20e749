package environment;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppHolder;

/** Process-wide stores of the app; store keeps the records of finished downloads by file name. */
public final class AppEnvironment {
    private static volatile AppEnvironment instance;

    public final SharedPreferences store;

    private AppEnvironment(Context context) {
        store = context.getSharedPreferences("download_records", Context.MODE_PRIVATE);
    }

    public static AppEnvironment getInstance() {
        if (instance == null) {
            synchronized (AppEnvironment.class) {
                if (instance == null) {
                    instance = new AppEnvironment(AppHolder.getApplication());
                }
            }
        }
        return instance;
    }
}
