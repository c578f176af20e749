package com.brirevel.kb.dictionary.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ApiConfig;

/** An update check fetches the dictionary list and downloads the installed language whose md5 changed. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryUpdateTest {

    @Test
    public void checkUpdateDownloadsChangedDictionary() throws Exception {
        byte[] newDict = "hello\t900\nhelp\t800\n".getBytes(StandardCharsets.UTF_8);
        File probe = File.createTempFile("dict", ".dic");
        Files.write(probe.toPath(), newDict);
        String md5 = DictionaryUtils.md5(probe);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/dict/list", ex -> reply(ex, ("{\"errno\":0,\"data\":{\"md5\":\"v2\",\"list\":[{\"language\":\"en_US\","
                + "\"sys\":{\"url\":\"" + base + "files/en_US.dic\",\"md5\":\"" + md5 + "\"}}]}}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/files/en_US.dic", ex -> reply(ex, newDict));
        server.start();
        try {
            assertTrue(DictionaryUtils.loadDictionary("en_US", DictionaryUtils.dictDir("en_US")));
            ApiConfig.Defaults.apiUrl = base;
            DictionaryUtils.checkUpdate(true);

            File tmp = new File(DictionaryUtils.tmpPath("en_US"));
            for (int i = 0; i < 100 && !tmp.isFile(); i++) {
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(md5, DictionaryUtils.md5(tmp));
            assertEquals("v2", DictionaryUtils.getDictVersion());
        } finally {
            server.stop(0);
        }
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
