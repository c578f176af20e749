package server;

import java.io.File;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import app.ApiConfig;
import app.App;

/** The local server stand-in for one test, with the app pointed at it (debug_custom_domain). */
public final class LocalServerRule extends ExternalResource {
    private final TemporaryFolder tmp = new TemporaryFolder();
    public LocalServer server;

    @Override
    protected void before() throws Throwable {
        tmp.create();
        server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
        ApiConfig.reload();
    }

    @Override
    protected void after() {
        server.stop();
        tmp.delete();
    }
}
