package stamp;

import java.util.HashMap;
import java.util.Map;

import app.ApiConfig;
import app.net.HttpClient;
import app.util.TaskExecutor;

/** Reports a sent sticker (stamp) to the sticker server by its id, off the main thread. */
public final class StampSender {
    private static final StampSender INSTANCE = new StampSender();

    public static StampSender getInstance() {
        return INSTANCE;
    }

    public void sendStamp(final String stickerId) {
        final Map<String, String> params = new HashMap<>();
        params.put("sticker_id", stickerId);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient.post(ApiConfig.Defaults.apiUrl + "lansaro/stamp/send", params);
            }
        });
    }
}
