package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlLoaderTest {

    @Test
    public void enqueuedTrackingUrlIsFetchedOffTheCallerThread() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        CountDownLatch hit = new CountDownLatch(1);
        String[] query = new String[1];
        server.createContext("/track", exchange -> {
            query[0] = exchange.getRequestURI().getRawQuery();
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            hit.countDown();
        });
        server.start();
        try {
            UrlLoader.getInstance().enqueueUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/track?ev=click");
            assertTrue(hit.await(5, TimeUnit.SECONDS));
            assertEquals("ev=click", query[0]);
        } finally {
            server.stop(0);
        }
    }
}
