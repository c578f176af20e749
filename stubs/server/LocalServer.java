/*
 * Stand-in for the app's own servers (statistics, log uploads, operation config, area lookup,
 * static files): a small local server on the JDK's HTTP server, for this machine only. It answers
 * in the envelopes the app's callers parse, works from what they send (parameters, bodies,
 * encrypted requests answered with the key the request carries), serves lists and files from its
 * own data folder and keeps every upload under its store folder so a run can read them back.
 * The app reaches it through the "debug_custom_domain" preference (see ApiConfig).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LocalServer {
    /** Private half of the key RequestCipher wraps each request key with. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALNiQVQfTKCs+AlAb/n+KH+hBJv94hre033akvr+S/SniGoRvKkqqL7qUllGd3X9Gs96ynIfnaKRY1rcxVMDZxz9uovXlFsr8jbME4+YuYVjPvOGfKbQy4qQh5LPPzwPb80a4z/BtshXBp/LKhmnW9J9DhDPJpq76uzHHzpI3NBbAgMBAAECgYAI2WMBpF2iW4YM5snfWkNjMG1KyLZ7vtxODBdOHHdgxVb8bI2TBtC2Qlb3ontILclBzPvpr1eWanetRtDRLIzMkyw7Z+3K6wpsMxCWdEAI7dUMiOOgdmeijnUgSIuI1Y4fF0nPmAQRvGSvy/XKKpnAaFeCsrN2a5IFPSUoIucHMQJBAN1qLcRcqnD43cvcwAansUcBZ8QtgLVJ5/W7VAcHi+hd/r3EC+kMiuYGrtbWqSehPaVPotjCQXnSjq2nxuuUZFMCQQDPZ10w+Yshpd6Lb3cObZaEIXxm/3ZlnUXz54E+NxqRaplHRmhb0cWt8AKj6Igk1S+31uThFDSX+WwFzDvaJGLZAkEAuNwWnBR2JV5S6AtFtAi8RTlSJoOLK1EqPosJq9jMIdSghFWzT/8t1MGNpkeQ8Up5CpVDtE/zlL+MakZjGXtKiwJAC1ReJtq62u+wpHVGT6d03Wrm3Ml/sjVRKO2whbGE5gSostgJw1pGLiY6PrHpHfn3TVeT0SfFZ7fcSsTJUDVEoQJBALWD8DCUc5o/YLVWFgX727jpAQnqcv9Kw7wE8XIZOzrLxAiszkpr7XNLt1Hkt9FNmwcymypY1IMPz3TcG8j6hDA=";
    /** The English dictionary, served from the app's shipped list (src/main/assets/dict) so it is held once. */
    private static final String SHIPPED_DICT = "dict/en_US/sys.dic";
    /** English dictionaries that the data folder holds no list for (en_US, en_IN) are that shipped list. */
    private static final String ENGLISH_DICT = "dict/en_[A-Z]+/sys\\.dic";

    private final HttpServer http;
    private final File dataDir;
    private final File storeDir;
    private final AtomicInteger counter = new AtomicInteger();

    private LocalServer(HttpServer http, File dataDir, File storeDir) {
        this.http = http;
        this.dataDir = dataDir;
        this.storeDir = storeDir;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static LocalServer start(int port, File dataDir, File storeDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LocalServer server = new LocalServer(http, dataDir, storeDir);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    /** What debug_custom_domain is set to, e.g. "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The files stored for one kind of upload (uu, operation, log, actlog, action), oldest first. */
    public List<File> received(String kind) {
        File[] files = new File(storeDir, kind).listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return new ArrayList<>(Arrays.asList(files));
    }

    /** A file the server keeps its running results in (e.g. "operation-totals.json"). */
    public File stored(String name) {
        return new File(storeDir, name);
    }

    /** The JSON kept in the stored file name, or null before anything was kept there. */
    private JsonElement readStored(String name) throws IOException {
        File f = stored(name);
        return f.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
    }

    private void writeStored(String name, JsonElement content) throws IOException {
        storeDir.mkdirs();
        Files.write(stored(name).toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File store = new File(args.length > 2 ? args[2] : "target/server-store");
        LocalServer server = start(port, data, store);
        System.out.println("Serving " + server.baseUrl() + " (data " + data + ", uploads in " + store + ")");
    }

    // One request: decrypt it if it is encrypted, answer it, encrypt the answer with its key.

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            SecretKeySpec answerKey = null;
            if (type.startsWith("application/raw")) {
                JsonObject plain = decryptRequest(body);
                for (Map.Entry<String, JsonElement> e : plain.entrySet()) {
                    params.put(e.getKey(), e.getValue().getAsString());
                }
                String secret = params.remove("secret_key");
                params.remove("encrypt_ver");
                answerKey = secret == null ? null : new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES");
                body = new byte[0];
                type = "";
            }
            Answer answer = route(ex, path, params, body, type);
            byte[] out = answer.body;
            if (answerKey != null && answer.code == 200) {
                out = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, answerKey, out));
            }
            ex.getResponseHeaders().set("Content-Type", answer.type);
            ex.sendResponseHeaders(answer.code, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (Exception e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, msg.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(msg);
            }
        } finally {
            ex.close();
        }
    }

    private Answer route(HttpExchange ex, String path, Map<String, String> params, byte[] body, String type)
            throws Exception {
        boolean post = "POST".equals(ex.getRequestMethod());
        switch (path) {
            case "statistic/uu":
                return storeUu(body);
            case "statistic/operation":
                return storeOperationStats(body, params);
            case "log/upload":
                return storeUpload("log", body, type, params);
            case "coredata/common":
                return storeUpload(params.getOrDefault("type", "action"), body, type, params);
            case "operation/config":
                return operationConfig(params);
            case "operation/mushroom":
                return mushroomList(params);
            case "dict/list":
                return dictList(params);
            case "translate":
                return translate(params);
            case "translate/lang":
                return translateLangs();
            case "cloudsvr/predict":
                return cloudPredict(params);
            case "cloudsvr/imp":
            case "cloudsvr/click":
                store(path.replace('/', '-'), "json", new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
                return errno(0, (JsonElement) null);
            case "emoji/style":
                return emojiStyles(params);
            case "sug/gp":
                return gpSug(params);
            case "suggestion/presug": return preSug(params);
            case "suggestion/config": return wrapped("data", "suggest/sug_config.json");
            case "suggestion/words": return wrapped("words", "suggest/sug_words.json");
            case "suggestion/navigation": return wrapped("navigations", "suggest/sug_navigation.json");
            // The browser suggestions' config: it names no ad data address (ads stay stand-ins).
            case "suggestion/search/browser/getConfig": return wrapped("data", "suggest/browser_config.json");
            case "cps/bubble": return cpsBubble(ex.getRemoteAddress().getAddress().getHostAddress());
            case "cps/dialog": return cpsDialog(ex.getRemoteAddress().getAddress().getHostAddress());
            case "skin/comment/list":
                return skinComments(params);
            case "search/sug":
                return searchSug(params);
            case "sticker/list":
                return stickerList(params);
            case "skin/index": return skinIndex(params);
            case "config/area":
                String ip = params.getOrDefault("client_ip", ex.getRemoteAddress().getAddress().getHostAddress());
                return area(ip);
            case "gif/trending":
            case "gif/search":
                return gifPage(params, path.endsWith("search") ? params.getOrDefault("q", "") : null);
            case "gif/tags":
                return gifTags(params.getOrDefault("q", ""));
            case "emoji/banner":
                return emojiBanner(params);
            case "lansaro/packs":
                return lansaroPacks(params.getOrDefault("region", ""));
            case "lansaro/pack/stickers":
                return lansaroStickers(params.getOrDefault("pack_id", ""));
            case "dict/add":
            case "ranking/emojiGame/getTopList":
            case "ranking/emojiGame/getNewList":
            case "ranking/emojiGame/getRiseRankNew":
            case "ranking/emojiGame/vote":
                return ranking(path, params);
            case "skin/comment/add":
                return addSkinComment(params);
            case "hashtag/search": return hashtags(params.getOrDefault("hashtag", ""));
            case "account/clear": return clearAccount(params, body);
            case "skin/stat/apply": case "skin/stat/download": return skinStat(path, params, body);
            case "gif/categories": return gifCategories();
            case "topapps/category": case "topapps/tooltips": case "topapps/list": return topApps(path, params);
            case "skin/list": return skinList(params);
            case "skin/banner": return skinBanners();
            case "search/global": return globalSearch(body);
            default:
                return post ? Answer.status(404) : file(path);
        }
    }

    // Uploads.

    /** UU records arrive compressed; kept as sent and, when gzip, unpacked beside it. */
    private Answer storeUu(byte[] body) throws IOException {
        if (body.length == 0) {
            return failure(1, "empty body");
        }
        File f = store("uu", "bin", body);
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                Files.write(new File(f.getPath().replaceAll("\\.bin$", ".json")).toPath(), readAll(in));
            }
        }
        return errno(0, (JsonElement) null);
    }

    /** Operation counts [{date,id,input,type,times}]: kept, and summed per date/id/type into totals.json. */
    private synchronized Answer storeOperationStats(byte[] body, Map<String, String> params) throws IOException {
        JsonArray items = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray();
        store("operation", "json", body);
        JsonElement saved = readStored("operation-totals.json");
        JsonObject totals = saved != null ? saved.getAsJsonObject() : new JsonObject();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            String key = o.get("date").getAsString() + "|" + o.get("id").getAsString() + "|" + o.get("type").getAsInt();
            long before = totals.has(key) ? totals.get(key).getAsLong() : 0;
            totals.addProperty(key, before + o.get("times").getAsLong());
        }
        writeStored("operation-totals.json", totals);
        JsonObject data = new JsonObject();
        data.addProperty("count", items.size());
        data.addProperty("cId", params.get("cId"));
        return errno(0, data);
    }

    /** A raw upload is kept as sent, a multipart one file by file; the text fields (and query) beside them. */
    private Answer storeUpload(String kind, byte[] body, String type, Map<String, String> params) throws IOException {
        if (!type.startsWith("multipart/")) {
            store(kind, "bin", body);
            if (!params.isEmpty()) {
                store(kind + "-fields", "json", new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
            }
            return errno(0, (JsonElement) null);
        }
        String boundary = type.replaceAll("^.*boundary=\"?([^\";]+)\"?.*$", "$1");
        Map<String, String> fields = new LinkedHashMap<>(params);
        int files = 0;
        for (byte[] part : split(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
            int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headEnd < 0) {
                continue;
            }
            String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(part, headEnd + 4, Math.max(headEnd + 4, part.length - 2));
            String name = head.replaceAll("(?s)^.*name=\"([^\"]*)\".*$", "$1");
            if (head.contains("filename=\"")) {
                String fileName = new File(head.replaceAll("(?s)^.*filename=\"([^\"]*)\".*$", "$1")).getName();
                File dir = new File(storeDir, kind);
                dir.mkdirs();
                writeWhole(new File(dir, String.format("%04d-%s", counter.incrementAndGet(), fileName)), content);
                files++;
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        if (files == 0) {
            return failure(1, "no file");
        }
        store(kind + "-fields", "json", new Gson().toJson(fields).getBytes(StandardCharsets.UTF_8));
        return errno(0, (JsonElement) null);
    }

    private File store(String kind, String ext, byte[] content) throws IOException {
        File dir = new File(storeDir, kind);
        dir.mkdirs();
        File f = new File(dir, String.format("%04d.%s", counter.incrementAndGet(), ext));
        writeWhole(f, content);
        return f;
    }

    /** Written beside its folder and moved in whole, so a reader never sees an upload half written. */
    private void writeWhole(File f, byte[] content) throws IOException {
        File part = new File(storeDir, f.getName() + ".part");
        Files.write(part.toPath(), content);
        Files.move(part.toPath(), f.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);
    }

    // Lists and lookups from the data folder.

    /** Campaigns of data/operation.json running at the request's timestamp, in its region. */
    private Answer operationConfig(Map<String, String> params) throws IOException {
        JsonObject all = readJson("operation.json").getAsJsonObject();
        long now = Long.parseLong(params.getOrDefault("timestamp", String.valueOf(System.currentTimeMillis()))) / 1000;
        String region = params.getOrDefault("region", "");
        JsonArray running = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("operateInfo")) {
            JsonObject o = e.getAsJsonObject();
            boolean inRegion = !o.has("region") || o.get("region").getAsString().equalsIgnoreCase(region);
            if (inRegion && o.get("beginTime").getAsLong() <= now && now <= o.get("endTime").getAsLong()) {
                running.add(o);
            }
        }
        JsonObject head = new JsonObject();
        head.addProperty("code", 200);
        JsonObject data = new JsonObject();
        data.addProperty("v", all.get("v").getAsString());
        data.add("operateInfo", running);
        JsonObject out = new JsonObject();
        out.add("head", head);
        out.add("data", data);
        return Answer.json(out);
    }

    /**
     * The feature panel's operation tiles, {"list": [...], "md5": ...}: the list is empty when the
     * caller already holds this md5, so it keeps what it has.
     */
    private Answer mushroomList(Map<String, String> params) throws Exception {
        byte[] data = Files.readAllBytes(new File(dataDir, "mushroom.json").toPath());
        String md5 = md5(data);
        JsonObject out = new JsonObject();
        out.add("list", md5.equals(params.get("md5")) ? new JsonArray()
                : JsonParser.parseString(new String(data, StandardCharsets.UTF_8)));
        out.addProperty("md5", md5);
        return Answer.json(out);
    }

    /**
     * The dictionary list: one entry per language folder of data/files/dict (sys.dic, emoji.dic,
     * custom dictionaries under ext/), each with its md5 and its URL on this server; the list's
     * md5 is taken over its files' md5s, so it changes whenever a file does. "lang" narrows it.
     */
    private Answer dictList(Map<String, String> params) throws Exception {
        File[] langs = new File(dataDir, "files/dict").listFiles(File::isDirectory);
        if (langs == null) {
            return failure(1, "no dictionaries");
        }
        Arrays.sort(langs);
        JsonArray list = new JsonArray();
        StringBuilder all = new StringBuilder();
        for (File dir : langs) {
            String lang = dir.getName();
            if (params.containsKey("lang") && !params.get("lang").equals(lang)) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("language", lang);
            for (String kind : new String[]{"sys", "emoji"}) {
                File f = files("dict/" + lang + "/" + kind + ".dic");
                if (f.isFile()) {
                    entry.add(kind, dictFile(f, "dict/" + lang + "/" + f.getName(), all));
                }
            }
            File[] exts = new File(dir, "ext").listFiles(File::isFile);
            if (exts != null) {
                Arrays.sort(exts);
                JsonArray custom = new JsonArray();
                for (File f : exts) {
                    JsonObject ext = dictFile(f, "dict/" + lang + "/ext/" + f.getName(), all);
                    ext.addProperty("name", f.getName().replaceAll("\\.dic$", ""));
                    custom.add(ext);
                }
                entry.add("customItems", custom);
            }
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("md5", md5(all.toString().getBytes(StandardCharsets.UTF_8)));
        data.add("list", list);
        return errno(0, data);
    }

    private JsonObject dictFile(File f, String path, StringBuilder all) throws Exception {
        JsonObject o = new JsonObject();
        String md5 = md5(Files.readAllBytes(f.toPath()));
        all.append(md5);
        o.addProperty("md5", md5);
        o.addProperty("url", baseUrl() + path);
        return o;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The area of an IP address: the longest matching prefix in data/areas.json. */
    private Answer area(String ip) throws IOException {
        JsonObject table = readJson("areas.json").getAsJsonObject();
        String best = null;
        for (String prefix : table.keySet()) {
            if (ip.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            return failure(2, "unknown area");
        }
        return errno(0, table.get(best));
    }

    /** A file of data/files (skin zips, dictionaries, badges ...), by its path. */
    private Answer file(String path) throws IOException {
        File root = new File(dataDir, "files").getCanonicalFile();
        File f = files(path).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) && !path.matches(ENGLISH_DICT) || !f.isFile()) {
            return Answer.status(404);
        }
        String type = f.getName().endsWith(".json") ? "application/json" : f.getName().endsWith(".png") ? "image/png"
                : "application/octet-stream";
        return new Answer(200, type, Files.readAllBytes(f.toPath()));
    }

    /** A path under data/files; an English sys.dic, unless the data folder holds its own, is the app's shipped list. */
    private File files(String path) {
        File f = new File(dataDir, "files/" + path);
        return f.isFile() || !path.matches(ENGLISH_DICT) ? f : new File("src/main/assets/" + SHIPPED_DICT);
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    // Envelopes, encryption, parsing.

    private static Answer errno(int errno, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("errno", errno);
        if (data != null) {
            out.add("data", data);
        }
        return Answer.json(out);
    }

    private static Answer failure(int errno, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errno", errno);
        out.addProperty("errmsg", message);
        return Answer.json(out);
    }

    /** Base64 of {"data": Base64(AES(params)), "key": Base64(RSA(Base64(aesKey)))} -> params. */
    private static JsonObject decryptRequest(byte[] body) throws Exception {
        JsonObject doc = JsonParser.parseString(new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8))
                .getAsJsonObject();
        SecretKeySpec key = unwrapKey(doc.get("key").getAsString());
        byte[] plain = aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(doc.get("data").getAsString()));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The AES key wrapped as RequestCipher.wrapKey does: Base64 of the RSA-encrypted Base64 of the key. */
    private static SecretKeySpec unwrapKey(String wrapped) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        return new SecretKeySpec(Base64.getDecoder().decode(rsa.doFinal(Base64.getDecoder().decode(wrapped))), "AES");
    }

    private static byte[] aes(int mode, SecretKeySpec key, byte[] data) throws IOException {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, key);
            return c.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static List<byte[]> split(byte[] data, byte[] sep) {
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(data, sep, 0);
        while (start >= 0) {
            int from = start + sep.length;
            int next = indexOf(data, sep, from);
            if (next < 0) {
                break;
            }
            // Each part starts after the boundary's CRLF.
            parts.add(Arrays.copyOfRange(data, Math.min(from + 2, next), next));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static final class Answer {
        final int code;
        final String type;
        final byte[] body;

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Answer json(JsonElement json) {
            return new Answer(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer status(int code) {
            return new Answer(code, "text/plain", new byte[0]);
        }
    }

    // emoji: GIF lists and Lansaro sticker packs, from data/emoji/*.json; media under data/files/emoji.

    private static final int GIF_PAGE = 8;

    /** One page of GIFs (all, or those whose tags hold a word of keyword), from the offset in "next". */
    private Answer gifPage(Map<String, String> params, String keyword) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : readJson("emoji/gifs.json").getAsJsonObject().getAsJsonArray("gifs")) {
            if (keyword == null || matchesTags(e.getAsJsonObject(), keyword)) {
                found.add(e.getAsJsonObject());
            }
        }
        String next = params.getOrDefault("next", "");
        int from = next.matches("\\d+") ? Integer.parseInt(next) : 0;
        JsonArray gifs = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + GIF_PAGE); i++) {
            JsonObject g = found.get(i);
            JsonObject out = new JsonObject();
            out.addProperty("id", g.get("id").getAsString());
            out.addProperty("fromWhere", "preff");
            out.addProperty("url", baseUrl() + g.get("file").getAsString());
            out.addProperty("tinyUrl", baseUrl() + g.get("file").getAsString());
            out.addProperty("width", g.get("width").getAsInt());
            out.addProperty("height", g.get("height").getAsInt());
            gifs.add(out);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("next", from + GIF_PAGE < found.size() ? String.valueOf(from + GIF_PAGE) : "");
        JsonObject out = new JsonObject();
        out.add("gifs", gifs);
        out.add("pagination", pagination);
        return Answer.json(out);
    }

    private static boolean matchesTags(JsonObject gif, String keyword) {
        for (String word : keyword.toLowerCase().trim().split("\\s+")) {
            for (JsonElement tag : gif.getAsJsonArray("tags")) {
                if (!word.isEmpty() && tag.getAsString().toLowerCase().contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The other tags of the GIFs that match the keyword (all tags for none), most used first. */
    private Answer gifTags(String keyword) throws IOException {
        JsonObject out = new JsonObject();
        out.add("tags", new Gson().toJsonTree(tagsByUse(keyword)));
        return Answer.json(out);
    }

    private List<String> tagsByUse(String keyword) throws IOException {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : readJson("emoji/gifs.json").getAsJsonObject().getAsJsonArray("gifs")) {
            if (keyword.isEmpty() || matchesTags(e.getAsJsonObject(), keyword)) {
                for (JsonElement tag : e.getAsJsonObject().getAsJsonArray("tags")) {
                    if (!tag.getAsString().equalsIgnoreCase(keyword.trim())) {
                        counts.merge(tag.getAsString(), 1, Integer::sum);
                    }
                }
            }
        }
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort((a, b) -> counts.get(b) - counts.get(a));
        return tags;
    }

    /** The featured and all packs offered in the region (a pack without "regions" is offered everywhere). */
    private Answer lansaroPacks(String region) throws IOException {
        JsonObject all = readJson("emoji/lansaro.json").getAsJsonObject();
        JsonArray featured = new JsonArray();
        JsonArray packs = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("packs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("regions") && !p.getAsJsonArray("regions").contains(new com.google.gson.JsonPrimitive(region))) {
                continue;
            }
            JsonObject pack = new JsonObject();
            pack.addProperty("pack_id", p.get("pack_id").getAsString());
            pack.addProperty("title", p.get("title").getAsString());
            pack.addProperty("cover", baseUrl() + p.get("cover").getAsString());
            packs.add(pack);
            if (all.getAsJsonArray("featured").contains(p.get("pack_id"))) {
                featured.add(pack);
            }
        }
        JsonObject lists = new JsonObject();
        lists.add("featured_packs", featured);
        lists.add("all_packs", packs);
        JsonObject data = new JsonObject();
        data.add("packs", lists);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return Answer.json(out);
    }

    /** The emoji page's operation banner running at "timestamp" (ms, default now) from data/emoji/banners.json; errno 1 when none runs. */
    private Answer emojiBanner(Map<String, String> params) throws IOException {
        long now = Long.parseLong(params.getOrDefault("timestamp", String.valueOf(System.currentTimeMillis()))) / 1000;
        for (JsonElement e : readJson("emoji/banners.json").getAsJsonArray()) {
            JsonObject banner = e.getAsJsonObject();
            if (banner.get("begin").getAsLong() <= now && now <= banner.get("end").getAsLong()) {
                JsonObject data = new JsonObject();
                data.addProperty("banner_img", baseUrl() + banner.get("image").getAsString());
                data.addProperty("jump_type", banner.get("jump_type").getAsString());
                data.addProperty("jump_url", banner.get("jump_url").getAsString());
                return errno(0, data);
            }
        }
        return failure(1, "no banner running");
    }

    /** The stickers of one pack ({"items": [...]}), or 404 for a pack the data doesn't hold. */
    private Answer lansaroStickers(String packId) throws IOException {
        for (JsonElement e : readJson("emoji/lansaro.json").getAsJsonObject().getAsJsonArray("packs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("pack_id").getAsString().equals(packId)) {
                JsonArray items = new JsonArray();
                for (int i = 1; i <= p.get("stickers").getAsInt(); i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", packId + "-" + i);
                    item.addProperty("url", baseUrl() + p.get("cover").getAsString());
                    item.addProperty("width", 128);
                    item.addProperty("height", 128);
                    items.add(item);
                }
                JsonObject out = new JsonObject();
                out.add("items", items);
                return Answer.json(out);
            }
        }
        return Answer.status(404);
    }

    // screens

    /**
     * The emoji style packages of data/screens/emoji_styles.json that run on the asking device
     * (min_sdk at most its system_version), each zip's path made a URL on this server.
     */
    private Answer emojiStyles(Map<String, String> params) throws Exception {
        int sdk = Integer.parseInt(params.getOrDefault("system_version", "0"));
        JsonArray fit = new JsonArray();
        for (JsonElement e : readJson("screens/emoji_styles.json").getAsJsonArray()) {
            JsonObject style = e.getAsJsonObject();
            if (style.get("min_sdk").getAsInt() <= sdk) {
                style.addProperty("emoji_zip", baseUrl() + style.get("emoji_zip").getAsString());
                fit.add(style);
            }
        }
        return errno(0, fit);
    }

    // features: the store search panel's suggestions.

    /** Items of data/features/gp_sug.json whose keyword starts with the prefix (any case), at most 10, each with the prefix as its text. */
    private Answer gpSug(Map<String, String> params) throws IOException {
        String prefix = params.getOrDefault("prefix", "").trim();
        JsonArray out = new JsonArray();
        for (JsonElement e : readJson("features/gp_sug.json").getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (!prefix.isEmpty() && out.size() < 10 && item.get("keyword").getAsString().toLowerCase(java.util.Locale.ROOT)
                    .startsWith(prefix.toLowerCase(java.util.Locale.ROOT))) {
                item.addProperty("text", prefix);
                out.add(item);
            }
        }
        return errno(0, out);
    }

    // suggest: cloud input

    /**
     * The cloud-input prediction: the words that follow the end of "context" in the phrases of
     * data/suggest/cloud_<lang>.txt, most frequent first; the longest tail of the context (up to
     * four words) that the phrases hold decides.
     */
    private Answer cloudPredict(Map<String, String> params) throws IOException {
        File file = new File(dataDir, "suggest/cloud_" + params.getOrDefault("lang", "") + ".txt");
        List<String> context = Arrays.asList(params.getOrDefault("context", "").trim().toLowerCase(java.util.Locale.ROOT).split("\\s+"));
        Map<String, Integer> next = new LinkedHashMap<>();
        List<String> phrases = file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
        for (int n = Math.min(context.size(), 4); n > 0 && next.isEmpty(); n--) {
            List<String> tail = context.subList(context.size() - n, context.size());
            for (String phrase : phrases) {
                List<String> words = Arrays.asList(phrase.trim().toLowerCase(java.util.Locale.ROOT).split("\\s+"));
                for (int i = 0; i + n < words.size(); i++) {
                    if (words.subList(i, i + n).equals(tail)) {
                        next.merge(words.get(i + n), 1, Integer::sum);
                    }
                }
            }
        }
        JsonArray candidates = new JsonArray();
        next.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(5).forEach(e -> {
            JsonObject word = new JsonObject();
            word.addProperty("word", e.getKey());
            word.addProperty("reading", e.getKey());
            candidates.add(word);
        });
        JsonObject out = new JsonObject();
        out.add("candidates", candidates);
        out.addProperty("track_id", "cloud-" + counter.incrementAndGet());
        return Answer.json(out);
    }

    /**
     * The translate stand-in: each word of "query" looked up in data/suggest/translate_<from>_<to>.txt
     * ("word<TAB>translation" lines; from "Auto" reads every file into "to"), words it lacks kept as
     * they are. Answers {"content": ...}.
     */
    private Answer translate(Map<String, String> params) throws IOException {
        String from = params.getOrDefault("from", "Auto");
        String to = params.getOrDefault("to", "");
        File[] files = new File(dataDir, "suggest").listFiles((d, name) -> name.equals("translate_" + from + "_" + to + ".txt")
                || "Auto".equalsIgnoreCase(from) && name.startsWith("translate_") && name.endsWith("_" + to + ".txt"));
        Map<String, String> words = new LinkedHashMap<>();
        for (File f : files == null ? new File[0] : files) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String[] pair = line.split("\t");
                if (pair.length == 2) {
                    words.putIfAbsent(pair[0].trim().toLowerCase(java.util.Locale.ROOT), pair[1].trim());
                }
            }
        }
        StringBuilder out = new StringBuilder();
        for (String word : params.getOrDefault("query", "").trim().split("\\s+")) {
            out.append(out.length() == 0 ? "" : " ").append(words.getOrDefault(word.toLowerCase(java.util.Locale.ROOT), word));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("content", out.toString());
        return Answer.json(answer);
    }

    // skins: the sticker store list.

    /** Page "page" (from 1, 10 a page) of data/skins/stickers.json, with the number of pages; each pack's file paths made URLs on this server. */
    private Answer stickerList(Map<String, String> params) throws IOException {
        JsonArray all = readJson("skins/stickers.json").getAsJsonArray();
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            JsonObject pack = all.get(i).getAsJsonObject();
            for (String url : new String[]{"previewUrl", "detailUrl", "packageUrl"}) {
                if (pack.has(url)) {
                    pack.addProperty(url, baseUrl() + pack.get(url).getAsString());
                }
            }
            list.add(pack);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total_page", (all.size() + 9) / 10);
        return errno(0, data);
    }

    // features: the recommended-apps / hot-words panel's pre-suggestions; the CPS bubble config.

    /** Items of data/features/presug.json listed for the requested panel "type": apps (with a link, at most 8), then hot words (at most 10). */
    private Answer preSug(Map<String, String> params) throws IOException {
        String type = params.getOrDefault("type", "");
        JsonArray apps = new JsonArray();
        JsonArray words = new JsonArray();
        for (JsonElement e : readJson("features/presug.json").getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonArray list = item.has("url") ? apps : words;
            if (item.getAsJsonArray("types").contains(new com.google.gson.JsonPrimitive(type)) && list.size() < (list == apps ? 8 : 10)) {
                list.add(item);
            }
        }
        apps.addAll(words);
        return errno(0, apps);
    }

    // suggest: the suggestion module's scheduled sync (SyncTask): its switches, trigger words and navigation list.

    /** The JSON of data file "name" under "key", the envelope its task's save() reads. */
    private Answer wrapped(String key, String name) throws IOException {
        JsonObject out = new JsonObject();
        out.add(key, readJson(name));
        return Answer.json(out);
    }

    /** The CPS bubble config of the caller's country (by its address, as config/area finds it) from data/features/cps_bubble.json. */
    private Answer cpsBubble(String ip) throws IOException {
        JsonObject where = JsonParser.parseString(new String(area(ip).body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement config = where.has("data")
                ? readJson("features/cps_bubble.json").getAsJsonObject().get(where.getAsJsonObject("data").get("country").getAsString()) : null;
        return config == null ? Answer.status(404) : Answer.json(config);
    }

    // screens: the emoji-game ranking (entries of data/screens/ranking.json plus those added, kept in
    // the store folder as ranking-entries.json).

    /**
     * dict/add (access_token, word = candidate, code = stroke) adds an entry and answers its id; vote
     * (vote_param = id, vote = 1 or -1) changes its marks; getTopList (most marks first), getNewList
     * (newest first) and getRiseRankNew (most marks among the newest 20) answer page "page" of
     * "page_size" entries as {"list": [...], "total_page": n}, entries with DicRankingData's fields.
     */
    private synchronized Answer ranking(String path, Map<String, String> params) throws IOException {
        JsonElement saved = readStored("ranking-entries.json");
        JsonArray all = (saved != null ? saved : readJson("screens/ranking.json")).getAsJsonArray();
        if (path.equals("dict/add") || path.endsWith("vote")) {
            JsonObject entry = null;
            if (path.equals("dict/add")) {
                String word = params.getOrDefault("word", "").trim();
                String code = params.getOrDefault("code", "").trim();
                if (params.getOrDefault("access_token", "").isEmpty()) {
                    return failure(401, "not signed in");
                }
                if (word.isEmpty() || code.isEmpty()) {
                    return failure(1, "word and code are needed");
                }
                entry = new JsonObject();
                entry.addProperty("mId", "s" + (all.size() + 1));
                entry.addProperty("mGuid", entry.get("mId").getAsString());
                entry.addProperty("mStroke", code);
                entry.addProperty("mCandidate", word);
                entry.addProperty("mMarkNum", 0);
                entry.addProperty("createTime", System.currentTimeMillis());
                all.add(entry);
            } else {
                for (JsonElement e : all) {
                    if (e.getAsJsonObject().get("mId").getAsString().equals(params.getOrDefault("vote_param", ""))) {
                        entry = e.getAsJsonObject();
                    }
                }
                if (entry == null) {
                    return failure(2, "no such entry");
                }
                int marks = entry.get("mMarkNum").getAsInt() + ("-1".equals(params.get("vote")) ? -1 : 1);
                entry.addProperty("mMarkNum", Math.max(0, marks));
            }
            writeStored("ranking-entries.json", all);
            JsonObject data = new JsonObject();
            data.addProperty("id", entry.get("mId").getAsString());
            data.addProperty("mark_num", entry.get("mMarkNum").getAsInt());
            return errno(0, data);
        }
        List<JsonObject> list = new ArrayList<>();
        all.forEach(e -> list.add(e.getAsJsonObject()));
        java.util.Comparator<JsonObject> newest = (a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
        java.util.Comparator<JsonObject> marks = (a, b) -> b.get("mMarkNum").getAsInt() - a.get("mMarkNum").getAsInt();
        list.sort(path.endsWith("getTopList") ? marks : newest);
        if (path.endsWith("getRiseRankNew")) {
            list.subList(Math.min(20, list.size()), list.size()).clear();
            list.sort(marks);
        }
        int size = Math.max(1, Integer.parseInt(params.getOrDefault("page_size", "20")));
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            JsonObject entry = list.get(i).deepCopy();
            entry.addProperty("mRanking", i + 1);
            out.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("list", out);
        data.addProperty("total_page", (list.size() + size - 1) / size);
        return errno(0, data);
    }

    /** Page "page" (from 1, "count" a page) of the comments in data/skins/comments.json on skin "skin_param". */
    private Answer skinComments(Map<String, String> params) throws IOException {
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        int count = Math.max(1, Integer.parseInt(params.getOrDefault("count", "10")));
        JsonArray mine = new JsonArray();
        for (JsonElement e : readJson("skins/comments.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("skin").getAsString().equals(params.get("skin_param"))) {
                mine.add(e);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(mine.size(), page * count); i++) {
            list.add(mine.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return errno(0, data);
    }

    // screens: skin ratings (RateDialogFragment), kept in the store folder as skin-comments.json.

    /** A signed-in user's star rating (0 to 5) and comment (1 to 200 chars) on skin "skin_param". */
    private synchronized Answer addSkinComment(Map<String, String> params) throws IOException {
        if (params.getOrDefault("access_token", "").isEmpty()) {
            return failure(401, "not signed in");
        }
        String comment = params.getOrDefault("comment", "");
        float star = Float.parseFloat(params.getOrDefault("star", "0"));
        if (comment.isEmpty() || comment.length() > 200 || star < 0 || star > 5 || params.getOrDefault("skin_param", "").isEmpty()) {
            return failure(1, "bad comment");
        }
        JsonElement saved = readStored("skin-comments.json");
        JsonArray all = saved != null ? saved.getAsJsonArray() : new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty("skin", params.get("skin_param"));
        entry.addProperty("userName", params.getOrDefault("pre_param", ""));
        entry.addProperty("comment", comment);
        entry.addProperty("star", params.get("star"));
        all.add(entry);
        writeStored("skin-comments.json", all);
        return errno(0, (JsonElement) null);
    }

    // candidate: the in-keyboard web search's word suggestions.

    /** The words of data/candidate/search_words.txt that start with "q" (any case), 8 at most. */
    private Answer searchSug(Map<String, String> params) throws IOException {
        String q = params.getOrDefault("q", "").trim().toLowerCase(java.util.Locale.ROOT);
        JsonArray out = new JsonArray();
        for (String word : Files.readAllLines(new File(dataDir, "candidate/search_words.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!q.isEmpty() && out.size() < 8 && word.toLowerCase(java.util.Locale.ROOT).startsWith(q)) {
                out.add(word);
            }
        }
        return errno(0, out);
    }

    // emoji: hashtag suggestions (HashtagFetchTask), from data/emoji/hashtags.json.

    /** The related tags, with their scores, of every tag that starts with "hashtag" (any case), best first, 20 at most; {} for none. */
    private Answer hashtags(String hashtag) throws IOException {
        String q = hashtag.trim().toLowerCase(java.util.Locale.ROOT);
        java.util.Map<String, Double> related = new java.util.HashMap<>();
        for (Map.Entry<String, JsonElement> tag : readJson("emoji/hashtags.json").getAsJsonObject().entrySet()) {
            if (!q.isEmpty() && tag.getKey().startsWith(q)) {
                for (Map.Entry<String, JsonElement> r : tag.getValue().getAsJsonObject().entrySet()) {
                    related.merge(r.getKey(), r.getValue().getAsDouble(), Math::max);
                }
            }
        }
        JsonObject data = new JsonObject();
        related.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).limit(20)
                .forEach(e -> data.addProperty(e.getKey(), e.getValue()));
        return errno(0, data);
    }

    // network: the daily report's request to clear a signed-out account's data (a sign-in service:
    // a plain stand-in that keeps each user id it is asked to clear in accounts-cleared.json).

    /** Keeps the form's user id ("pre_param") as cleared; errno 1 when the request names none. */
    private synchronized Answer clearAccount(Map<String, String> params, byte[] body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>(params);
        form.putAll(query(new String(body, StandardCharsets.UTF_8)));
        String user = form.getOrDefault("pre_param", "");
        if (user.isEmpty()) {
            return failure(1, "no user");
        }
        JsonElement saved = readStored("accounts-cleared.json");
        JsonArray users = saved != null ? saved.getAsJsonArray() : new JsonArray();
        users.add(user);
        writeStored("accounts-cleared.json", users);
        return errno(0, (JsonElement) null);
    }

    // suggest: the languages the translate stand-in offers.

    /**
     * The language pairs of data/suggest/translate_<from>_<to>.txt as {"source": [...], "target": [...]},
     * each language once as {"name": its English name, "code"}.
     */
    private Answer translateLangs() {
        java.util.TreeSet<String> sources = new java.util.TreeSet<>();
        java.util.TreeSet<String> targets = new java.util.TreeSet<>();
        File[] files = new File(dataDir, "suggest").listFiles((d, name) -> name.matches("translate_[a-zA-Z]+_[a-zA-Z]+\\.txt"));
        for (File f : files == null ? new File[0] : files) {
            String[] pair = f.getName().substring(0, f.getName().length() - 4).split("_");
            sources.add(pair[1]);
            targets.add(pair[2]);
        }
        JsonObject out = new JsonObject();
        for (String side : new String[]{"source", "target"}) {
            JsonArray langs = new JsonArray();
            for (String code : side.equals("source") ? sources : targets) {
                JsonObject lang = new JsonObject();
                lang.addProperty("name", new java.util.Locale(code).getDisplayLanguage(java.util.Locale.ENGLISH));
                lang.addProperty("code", code);
                langs.add(lang);
            }
            out.add(side, langs);
        }
        return Answer.json(out);
    }

    // features: the CPS diversion dialog's config.

    /**
     * The caller's country's dialog config, from its bubble config in data/features/cps_bubble.json:
     * the platforms' app packages (platformConfig) and the apps it stays out of (sceneRestrict).
     */
    private Answer cpsDialog(String ip) throws IOException {
        Answer bubble = cpsBubble(ip);
        if (bubble.code != 200) {
            return failure(2, "no cps config for this area");
        }
        JsonObject config = JsonParser.parseString(new String(bubble.body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray platforms = new JsonArray();
        for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("platformPkgs").entrySet()) {
            JsonObject platform = new JsonObject();
            platform.add("platformName", e.getValue());
            platforms.add(platform);
        }
        JsonObject data = new JsonObject();
        data.add("platformConfig", platforms);
        data.add("sceneRestrict", config.get("restrictBubblePkgs"));
        return errno(0, data);
    }

    // network: the skin store's apply and download statistics, counted per skin in skin-stats.json.

    /**
     * A form signed as the app signs it (sign = md5 of time + its salt) adds one to the count of its
     * skin ("skin_id", or "sid" for downloads) under "apply" or "download"; answers the new count.
     */
    private synchronized Answer skinStat(String path, Map<String, String> params, byte[] body) throws Exception {
        Map<String, String> form = new LinkedHashMap<>(params);
        form.putAll(query(new String(body, StandardCharsets.UTF_8)));
        byte[] digest = java.security.MessageDigest.getInstance("MD5")
                .digest((form.getOrDefault("time", "") + "<SIGN_SALT>").getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new java.math.BigInteger(1, digest)).equals(form.get("sign"))) {
            return failure(403, "bad sign");
        }
        String skin = form.getOrDefault("skin_id", form.getOrDefault("sid", ""));
        if (skin.isEmpty()) {
            return failure(1, "no skin");
        }
        JsonElement saved = readStored("skin-stats.json");
        JsonObject all = saved != null ? saved.getAsJsonObject() : new JsonObject();
        String kind = path.substring(path.lastIndexOf('/') + 1);
        JsonObject counts = all.has(kind) ? all.getAsJsonObject(kind) : new JsonObject();
        counts.addProperty(skin, (counts.has(skin) ? counts.get(skin).getAsLong() : 0) + 1);
        all.add(kind, counts);
        writeStored("skin-stats.json", all);
        return errno(0, counts.get(skin));
    }

    // emoji: the GIF panel's discovery categories (GifDataCache): the tags of data/emoji/gifs.json,
    // most used first, each with the first GIF that carries it.
    private Answer gifCategories() throws IOException {
        JsonArray gifs = readJson("emoji/gifs.json").getAsJsonObject().getAsJsonArray("gifs");
        JsonArray out = new JsonArray();
        for (String tag : tagsByUse("")) {
            for (JsonElement e : gifs) {
                if (e.getAsJsonObject().getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(tag))) {
                    JsonObject category = new JsonObject();
                    category.addProperty("keyword", tag);
                    category.addProperty("gif", baseUrl() + e.getAsJsonObject().get("file").getAsString());
                    out.add(category);
                    break;
                }
            }
        }
        return Answer.json(out);
    }

    // skins: the Themes tab's skin categories (PerformanceLevel.fetchSkinIndex).

    private Answer skinIndex(Map<String, String> params) throws IOException {
        return errno(0, offeredCategories(params));
    }

    /** The categories of data/skins/index.json with the skins offered to the asking "country" and "system_version"; a category left empty goes. */
    private JsonArray offeredCategories(Map<String, String> params) throws IOException {
        String country = params.getOrDefault("country", "");
        int sdk = Integer.parseInt(params.getOrDefault("system_version", "0"));
        JsonArray out = new JsonArray();
        for (JsonElement e : readJson("skins/index.json").getAsJsonArray()) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            JsonArray list = new JsonArray();
            for (JsonElement skin : category.getAsJsonArray("list")) {
                JsonObject one = skin.getAsJsonObject();
                boolean here = !one.has("countries") || one.getAsJsonArray("countries").contains(new com.google.gson.JsonPrimitive(country));
                if (here && sdk >= (one.has("min_system_version") ? one.get("min_system_version").getAsInt() : 0)) {
                    list.add(one);
                }
            }
            if (list.size() > 0) {
                category.add("list", list);
                out.add(category);
            }
        }
        return out;
    }

    // suggest: the top-apps categories, their apps and guide tooltip (TopAppsUpdater), from data/suggest/topapps.json.

    /**
     * For the language of "lang" (en_US: en): its categories as a bare array, the apps of one of them
     * ("category_id") as a bare array, or its tooltip object.
     */
    private Answer topApps(String path, Map<String, String> params) throws IOException {
        String lang = params.getOrDefault("lang", "").split("[_&]")[0];
        JsonObject all = readJson("suggest/topapps.json").getAsJsonObject();
        if (path.endsWith("tooltips")) {
            JsonObject tip = all.getAsJsonObject("tooltips").getAsJsonObject(lang);
            if (tip == null) {
                return Answer.status(404);
            }
            tip = tip.deepCopy();
            tip.addProperty("icon", baseUrl() + tip.get("icon").getAsString());
            return Answer.json(tip);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().getAsJsonArray("langs").contains(new com.google.gson.JsonPrimitive(lang))) {
                out.add(e);
            }
        }
        if (path.endsWith("list")) {
            for (JsonElement e : out) {
                if (e.getAsJsonObject().get("id").getAsString().equals(params.get("category_id"))) {
                    return Answer.json(all.getAsJsonObject("apps").get(params.get("category_id")));
                }
            }
            return Answer.json(new JsonArray());
        }
        return Answer.json(out);
    }

    // skins: the detail screen's more skins of one category (SkinDetailActivity.fetchRelatedSkins).

    /** Page "page" (from 1, 10 a page) of the skins of "category" that skin/index offers this country and system. */
    private Answer skinList(Map<String, String> params) throws IOException {
        JsonArray skins = new JsonArray();
        for (JsonElement e : offeredCategories(params)) {
            if (e.getAsJsonObject().get("category").getAsString().equals(params.get("category"))) {
                skins = e.getAsJsonObject().getAsJsonArray("list");
            }
        }
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(skins.size(), page * 10); i++) {
            list.add(skins.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total_page", (skins.size() + 9) / 10);
        return errno(0, data);
    }

    // skins: the Themes tab's banner (GalleryBannerLoader).

    /** The banners of data/skins/banners.json as a bare array, each picture's path made a URL on this server. */
    private Answer skinBanners() throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : readJson("skins/banners.json").getAsJsonArray()) {
            JsonObject banner = e.getAsJsonObject();
            banner.addProperty("banner", baseUrl() + banner.get("banner").getAsString());
            out.add(banner);
        }
        return Answer.json(out);
    }

    // suggest: the apps offered for a typed word (ValmeVoNetInputFetcher.requestGlobalSearch), from data/suggest/global_search.json.

    /**
     * The request is the encrypted form (rasAesEncrypt) of its fields; the apps whose title or a keyword
     * starts with "query", offered in its "country" (all when an app names none), go back as "data":
     * their JSON list AES-encrypted with the request's "secret_key".
     */
    private Answer globalSearch(byte[] body) throws Exception {
        JsonObject form = decryptRequest(body);
        String q = form.has("query") ? form.get("query").getAsString().trim().toLowerCase(java.util.Locale.ROOT) : "";
        String country = form.has("country") ? form.get("country").getAsString() : "";
        JsonArray apps = new JsonArray();
        for (JsonElement e : readJson("suggest/global_search.json").getAsJsonArray()) {
            JsonObject app = e.getAsJsonObject();
            boolean here = !app.has("countries") || app.getAsJsonArray("countries").contains(new com.google.gson.JsonPrimitive(country));
            boolean match = app.get("title").getAsString().toLowerCase(java.util.Locale.ROOT).startsWith(q);
            for (JsonElement k : app.getAsJsonArray("keywords")) {
                match |= k.getAsString().startsWith(q);
            }
            if (!q.isEmpty() && here && match) {
                app = app.deepCopy();
                app.addProperty("icon", baseUrl() + app.get("icon").getAsString());
                app.addProperty("prefix", q);
                apps.add(app);
            }
        }
        byte[] data = aes(Cipher.ENCRYPT_MODE, unwrapKey(form.get("secret_key").getAsString()), apps.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject out = new JsonObject();
        out.addProperty("errno", 0);
        out.addProperty("data", Base64.getEncoder().encodeToString(data));
        return Answer.json(out);
    }
}
