package netmetrics;

import network2.HttpError;

/** Reports the network's failures, connection metrics and URL events. */
public interface Logger {
    void reportError(String errorType, String url, HttpError error);

    void reportMetrics(UuConfig metrics);

    void reportUrlEvent(String event, String url);
}
