package gifdata;

import java.util.UUID;

/**
 * Names one run of the app in the GIF statistics: a random id made on first use and logged with
 * each GIF sent (event 201025), so the sends of one run can be grouped.
 */
public final class GifStatsHelper {
    public static final GifStatsHelper instance = new GifStatsHelper();

    private String sessionId;

    public synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
