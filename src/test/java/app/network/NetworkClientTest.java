package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.minenia.global.android.network.EncryptedRequest;
import com.minenia.global.android.network.HttpResponse;
import com.minenia.global.android.network.error.ConnectionError;

import com.brirevel.kb.common.statistic.EventLogger;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import server.LocalServerRule;

/** The app's shared client (NetworkConfig): its fixed-address DNS, its error mapping and its error metrics. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void fixedAddressHostsReachTheConfiguredServer() throws Exception {
        int port = Uri.parse(local.server.baseUrl()).getPort();
        HttpResponse<?> response = NetworkConfig.HttpClients.INSTANCE.performRequest(new EncryptedRequest<>(
                "http://api.kbservice.example:" + port + "/config/area?client_ip=10.20.1.1", null));
        assertTrue(String.valueOf(response.error), response.isSuccess());
        assertEquals("MH", new JSONObject((String) response.result).getJSONObject("data").getString("province"));
    }

    @Test
    public void refusedConnectionIsAConnectionError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpResponse<?> response = NetworkConfig.HttpClients.INSTANCE.performRequest(
                new EncryptedRequest<>("http://127.0.0.1:" + port + "/config/area", null));
        assertTrue(String.valueOf(response.error), response.error instanceof ConnectionError);
    }

    @Test
    @Config(instrumentedPackages = "com.brirevel.kb.common.statistic")
    public void failedRequestLogsTheErrorEventWithTheSimplifiedUrl() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Event 201238 is sampled at rate 1: it passes when EventLogger's clock (the test's) reads 0 mod 100.
        android.os.SystemClock.setCurrentTimeMillis((ShadowSystem.currentTimeMillis() / 100 + 1) * 100);
        NetworkConfig.HttpClients.INSTANCE.performRequest(
                new EncryptedRequest<>("http://127.0.0.1:" + port + "/config/area?client_ip=10.20.1.1", null));
        FutureTask<List<String>> counted = new FutureTask<>(() -> new ArrayList<>(EventLogger.eventCounts.keySet()));
        EventLogger.handler.post(counted);
        String expected = "201238=Okhttphttp://127.0.0.1:" + port + "/config/area|";
        List<String> keys = counted.get(10, TimeUnit.SECONDS);
        assertTrue(keys.toString(), keys.stream().anyMatch(k -> k.startsWith(expected)));
    }
}
