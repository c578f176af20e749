package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.minenia.global.android.network.EncryptedRequest;
import com.minenia.global.android.network.HttpResponse;
import com.minenia.global.android.network.error.ConnectionError;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServerRule;

/** The app's shared client (NetworkConfig): its fixed-address DNS and its error mapping. */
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
}
