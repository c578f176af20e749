/*
 * DataLoader that makes an HTTP request to a fixed URL through HttpClient. It passes the params
 * map only when the map holds entries, and null in its place otherwise.
 */
package app.data.fetch;

import java.util.HashMap;
import java.util.List;

import loader.DataLoader;

import app.net.HttpClient;

public final class UrlFetcher implements DataLoader {
    public final String url;
    /**
     * Maps each parameter name to its list of values; it must be filled before fetch for any
     * values to be sent.
     */
    public final HashMap<String, List<String>> params = new HashMap<>();
    public UrlFetcher(String str) {
        this.url = str;
    }

    @Override
    public final Object fetch() {
        return (this.params == null || this.params.isEmpty()) ? HttpClient.request(this.url, null) : HttpClient.request(this.url, this.params);
    }
}
