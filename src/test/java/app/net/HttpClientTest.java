package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers with the method, the X-Test header, the query and the body it received.
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String reply = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("X-Test") + "|"
                    + exchange.getRequestURI().getRawQuery() + "|" + body.toString(StandardCharsets.UTF_8.name());
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsHeadersAndRequestSendsParams() {
        assertEquals("GET|a|null|", HttpClient.get(base, Collections.singletonMap("X-Test", "a")));
        Map<String, Object> params = new HashMap<>();
        params.put("q", "x y");
        assertEquals("GET|null|q=x%20y|", HttpClient.request(base, params));
    }

    @Test
    public void postSendsFormAndBytes() {
        assertEquals("POST|null|null|k=v%26w", HttpClient.post(base, Collections.singletonMap("k", "v&w")));
        assertTrue(HttpClient.post(base, "raw".getBytes(StandardCharsets.UTF_8)));
        assertEquals(null, HttpClient.get("http://127.0.0.1:" + server.getAddress().getPort() + "/missing"));
    }
}
