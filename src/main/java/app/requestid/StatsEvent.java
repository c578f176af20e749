package app.requestid;

import app.ApiConfig;
import app.net.HttpClient;

import com.minovik.business.MinovikContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the current input session (editor package, keys typed, time since the input view was
 * shown) to the statistic server, then starts the next reporting period.
 */
public final class StatsEvent implements Runnable {
    @Override
    public void run() {
        long startTime = InputSession.startTime;
        if (startTime <= 0) return;
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", MinovikContext.currentPackage);
            json.put("input_count", InputSession.inputCount);
            json.put("duration", System.currentTimeMillis() - startTime);
        } catch (JSONException e) {
            return;
        }
        InputSession.start();
        HttpClient.post(ApiConfig.ApiUrls.statisticServerUrl, json.toString());
    }
}
