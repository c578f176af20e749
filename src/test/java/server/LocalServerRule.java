package server;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import app.ApiConfig;
import app.App;

/** Starts the local server stand-in for one test and points the app's hosts at it (debug_custom_domain). */
public final class LocalServerRule extends ExternalResource {
    private final TemporaryFolder tmp = new TemporaryFolder();
    public LocalServer server;

    @Override
    protected void before() throws Throwable {
        tmp.create();
        server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        ApiConfig.reload();
        App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
    }

    @Override
    protected void after() {
        server.stop();
        tmp.delete();
    }
}
