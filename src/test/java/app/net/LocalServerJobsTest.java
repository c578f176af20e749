package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minenia.global.android.network.EncryptedRequest;
import com.minenia.global.android.network.HttpResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ApiConfig;
import app.App;
import app.data.fetch.ServerJsonConverter;
import app.data.fetch.UrlFetcher;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.common.statistic.ActionStatistic;
import com.brirevel.kb.skins.detail.SkinDetailActivity;
import com.brirevel.kb.util.ClearDataHelper;
import org.robolectric.Robolectric;
import skin.view.SkinDetailPresenter;
import skin.view.SkinStatisticsTask;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import request.PostJsonRequest;
import server.LocalServer;

/** The app's client code against the local server stand-in, reached through debug_custom_domain. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        ApiConfig.reload();
        App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void encryptedRequestIsAnsweredWithItsOwnKey() throws Exception {
        HttpResponse<Object> response = HttpClient.execute(
                new EncryptedRequest<>(ApiConfig.ApiUrls.AREA_URL + "?client_ip=10.20.1.1", null));
        assertTrue(response.isSuccess());
        JSONObject data = new JSONObject((String) response.result).getJSONObject("data");
        assertEquals("MH", data.getString("province"));
    }

    @Test
    public void loaderChainUnwrapsTheServerEnvelope() throws Exception {
        UrlFetcher fetcher = new UrlFetcher(ApiConfig.ApiUrls.AREA_URL);
        fetcher.params.put("client_ip", Collections.singletonList("203.0.113.7"));
        String data = (String) new ServerJsonConverter(fetcher).fetch();
        assertEquals("BR", new JSONObject(data).getString("country"));
    }

    @Test
    public void statisticAndLogUploadsAreKept() throws Exception {
        byte[] record = "{\"GUID\":\"device-1\"}".getBytes(StandardCharsets.UTF_8);
        assertTrue(HttpClient.post(ApiConfig.ApiUrls.statisticServerUrl, record));
        assertArrayEquals(record, Files.readAllBytes(server.received("uu").get(0).toPath()));

        File log = tmp.newFile("perf.log");
        Files.write(log.toPath(), "cost|keyboard_show|42".getBytes(StandardCharsets.UTF_8));
        assertTrue(HttpClient.uploadFile(log, ApiConfig.ApiUrls.LOG_UPLOAD_URL));
        assertEquals("cost|keyboard_show|42", new String(Files.readAllBytes(server.received("log").get(0).toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void actionStatisticsReachTheServerOnce() throws Exception {
        App app = App.getInstance();
        ActionStatistic.appendData(app, "theme_apply|blue", false, 301234);
        ActionStatistic.trySend(app, true, false);
        List<File> sent = server.received("action");
        assertEquals(1, sent.size());
        JSONObject event = new JSONObject(new String(Files.readAllBytes(sent.get(0).toPath()), StandardCharsets.UTF_8).trim());
        assertEquals(301234, event.getInt("id"));
        assertEquals("theme_apply|blue", event.getString("data"));

        ActionStatistic.trySend(app, true, false);
        assertEquals(1, server.received("action").size());
    }

    @Test
    public void operationCountsAreSummedByTheServer() throws Exception {
        String counts = "[{\"date\":\"20261214\",\"id\":\"op_diwali\",\"input\":\"bd\",\"type\":1,\"times\":3}]";
        String url = ApiConfig.ApiUrls.operationStatisticUrl + "?channel=1&cId=device-1&s=bd";
        assertTrue(HttpClient.execute(new PostJsonRequest(url, counts)).isSuccess());
        HttpResponse<Object> second = HttpClient.execute(new PostJsonRequest(url, counts));
        assertEquals("device-1", new JSONObject((String) second.result).getJSONObject("data").getString("cId"));
        JSONObject totals = new JSONObject(new String(Files.readAllBytes(server.stored("operation-totals.json").toPath()),
                StandardCharsets.UTF_8));
        assertEquals(6, totals.getInt("20261214|op_diwali|1"));
    }

    @Test
    public void operationConfigListsTheRegionsRunningCampaigns() throws Exception {
        String answer = HttpClient.get(ApiConfig.Urls.OPERATION_URL + "?channel=1&region=IN&timestamp="
                + System.currentTimeMillis());
        JSONArray campaigns = new JSONObject(answer).getJSONObject("data").getJSONArray("operateInfo");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < campaigns.length(); i++) {
            ids.add(campaigns.getJSONObject(i).getString("id"));
        }
        assertEquals(List.of("op_diwali", "op_everywhere"), ids);
    }

    @Test
    public void dictionaryUpdateDownloadsFromTheServerList() throws Exception {
        assertTrue(DictionaryUtils.loadDictionary("en_US", DictionaryUtils.dictDir("en_US")));
        DictionaryUtils.checkUpdate(true);
        File tmp = new File(DictionaryUtils.tmpPath("en_US"));
        for (int i = 0; i < 100 && !tmp.isFile(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/dict/en_US/sys.dic").toPath()),
                Files.readAllBytes(tmp.toPath()));
    }

    @Test
    public void signedOutAccountDataIsCleared() throws Exception {
        ClearDataHelper.requestClearData("user-7", "token-7", "bduss-7");
        assertEquals("[\"user-7\"]", new String(Files.readAllBytes(server.stored("accounts-cleared.json").toPath()),
                StandardCharsets.UTF_8));
        assertEquals("", PrefUtils.getString(App.getInstance(), PrefUtils.prefName, "key_last_user_id", "unset"));
    }

    @Test
    public void skinAppliesAreCountedPerSkin() throws Exception {
        SkinDetailPresenter presenter = new SkinDetailPresenter(Robolectric.buildActivity(SkinDetailActivity.class).get());
        presenter.skin.id = "blue-1";
        new SkinStatisticsTask(presenter).call();
        new SkinStatisticsTask(presenter).call();
        JsonObject stats = JsonParser.parseString(new String(Files.readAllBytes(server.stored("skin-stats.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(2, stats.getAsJsonObject("apply").get("blue-1").getAsInt());
    }
}
