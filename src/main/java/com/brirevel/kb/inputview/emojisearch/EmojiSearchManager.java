package com.brirevel.kb.inputview.emojisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import model.EmojiSearchItem;

import org.json.JSONException;
import org.json.JSONObject;

import com.brirevel.kb.inputview.convenient.gif.parser.GifResponseParser;
import com.brirevel.kb.inputview.convenient.gif.parser.PreffParser;
import app.util.FileUtils;
import app.util.TaskExecutor;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import config.AppConfig2;
import parse.TenorParser;
import request.GifRequestTask;
import request.RequestCallback;

/**
 * Holds the state of the emoji search page: the query, the suggestion rows (recent items, emoji
 * and word results) and the GIF/sticker results, and hands them to the page through Callback.
 * Message 1 on the handler delivers the trending list, message 2 the results for the query.
 */
public final class EmojiSearchManager {

    public interface Callback {
        void onGifSuccess(int searchType, int dataSourceType, List list);

        boolean isSearchFocused();

        void updateSuggestions();

        void showEndOfList();

        void onPageHidden();

        void setStickerResults(List<GifBean> stickers);

        void refreshPreviewList();
    }

    public static final EmojiSearchManager instance = new EmojiSearchManager();

    private static final int MSG_TRENDING = 1;
    private static final int MSG_SEARCH = 2;

    public Context context;
    public Callback callback;
    public String query = "";
    public boolean searchGif;
    public String trendingKeyword = "";
    public String searchKeyword = "";
    public ArrayList<EmojiSearchItem> items;
    public List<EmojiSearchItem> emojiResults;
    public List<EmojiSearchItem> sugResults;
    public final List<GifBean> gifResults = new ArrayList<>();
    public final List<GifBean> stickerResults = new ArrayList<>();
    private final Map<String, List<String>> emojiDict = new HashMap<>();
    private String emojiDictPath;
    /** The last GIF request failed: the footer's "tap to retry" asks for the query again. */
    private boolean gifsFailed;
    private long emojiDictModified;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TRENDING) {
                trendingKeyword = query == null ? "" : query;
                requestGifs(GifRequestTask.TYPE_TRENDING, "");
            } else if (msg.what == MSG_SEARCH && !TextUtils.isEmpty(query)) {
                // An emptied box's queued search is dropped: the box shows the trending GIFs (message 1) again.
                searchKeyword = query;
                requestGifs(GifRequestTask.TYPE_SEARCH, searchKeyword);
            }
        }
    };

    private EmojiSearchManager() {
    }

    public void init(Context context, Callback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    /** Emoji and word results of the current query; the recent items while there are none. */
    public ArrayList<EmojiSearchItem> getSuggestions() {
        ArrayList<EmojiSearchItem> list = new ArrayList<>();
        if (emojiResults != null) {
            list.addAll(emojiResults);
        }
        if (sugResults != null) {
            list.addAll(sugResults);
        }
        if (list.isEmpty() && items != null) {
            list.addAll(items);
        }
        return list;
    }

    /**
     * Takes a new query: the emoji the language's emoji.dic gives the word become the emoji
     * results, and the query itself is offered as a word to search GIFs with.
     */
    public void search(String text, boolean isDelete) {
        query = text == null ? "" : text.trim();
        if (query.isEmpty()) {
            emojiResults = null;
            sugResults = null;
        } else {
            List<EmojiSearchItem> emojis = new ArrayList<>();
            for (String emoji : emojisOf(query)) {
                EmojiSearchItem item = new EmojiSearchItem();
                item.text = emoji;
                emojis.add(item);
            }
            emojiResults = emojis;
            EmojiSearchItem word = new EmojiSearchItem();
            word.text = query;
            word.isWord = true;
            sugResults = new ArrayList<>();
            sugResults.add(word);
        }
        if (callback != null) {
            callback.updateSuggestions();
        }
    }

    /**
     * The emoji of a word in the current language's emoji.dic, which the app downloads beside its
     * sys.dic: one "word<TAB>emoji emoji ..." line a word. The file is read again when it changed.
     */
    private List<String> emojisOf(String word) {
        File file = new File(DictionaryUtils.getEmojiDictionaryPath(AppConfig2.getImeInfo().localeTag));
        if (!file.getPath().equals(emojiDictPath) || file.lastModified() != emojiDictModified) {
            emojiDictPath = file.getPath();
            emojiDictModified = file.lastModified();
            emojiDict.clear();
            String text = FileUtils.readFile(emojiDictPath);
            for (String line : text == null ? new String[0] : text.split("\n")) {
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    emojiDict.put(line.substring(0, tab).trim().toLowerCase(Locale.ROOT), Arrays.asList(line.substring(tab + 1).trim().split("\\s+")));
                }
            }
        }
        List<String> emojis = emojiDict.get(word.toLowerCase(Locale.ROOT));
        return emojis == null ? new ArrayList<>() : emojis;
    }

    /** Hands the kept stickers and GIFs to the page again, for the current query (fetched again after a failure). */
    public void loadResults() {
        if (callback == null) {
            return;
        }
        callback.setStickerResults(new ArrayList<>(stickerResults));
        if (gifsFailed) {
            handler.sendEmptyMessage(query.isEmpty() ? MSG_TRENDING : MSG_SEARCH);
            return;
        }
        deliverResults();
    }

    /** Drops empty entries and GIFs already in gifResults or earlier in the list (same id/url). */
    public List<GifBean> filterGifs(List list) {
        List<GifBean> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        Set<String> seen = new HashSet<>();
        for (GifBean bean : gifResults) {
            seen.add(keyOf(bean));
        }
        for (Object o : list) {
            if (!(o instanceof GifBean)) {
                continue;
            }
            GifBean bean = (GifBean) o;
            String key = keyOf(bean);
            if (TextUtils.isEmpty(bean.url) && TextUtils.isEmpty(bean.tinyUrl) || !seen.add(key)) {
                continue;
            }
            result.add(bean);
        }
        return result;
    }

    private static String keyOf(GifBean bean) {
        return bean.id != null ? bean.id : bean.url != null ? bean.url : String.valueOf(bean.tinyUrl);
    }

    /**
     * Fetches the GIFs of the keyword (trending for none) off the main thread; an answer for a
     * keyword that is no longer the query is dropped, a current one replaces gifResults.
     */
    private void requestGifs(int type, String keyword) {
        TaskExecutor.execute(new GifRequestTask(new String[]{keyword}, type, "emoji_search", new RequestCallback() {
            @Override
            public void onRequestStarted() {
            }

            @Override
            public void onRequestPending(String message) {
            }

            @Override
            public void onRequestSuccess(int sourceType, String body) {
                if (!keyword.equals(query == null ? "" : query)) {
                    return;
                }
                gifsFailed = false;
                GifResponseParser parser = sourceType == 2 ? new TenorParser() : new PreffParser();
                try {
                    List<GifBean> gifs = parser.parseGifs(parser.getGifArray(new JSONObject(body)));
                    gifResults.clear();
                    gifResults.addAll(filterGifs(gifs));
                } catch (JSONException e) {
                    gifResults.clear();
                    gifsFailed = true;
                    if (callback != null) {
                        callback.onGifSuccess(2, 0, new ArrayList<>());
                    }
                    return;
                }
                deliverResults();
            }

            @Override
            public void onRequestFailed(int sourceType, String message) {
                // An empty page ends the searching state, and the page's footer says the load failed.
                if (callback != null && keyword.equals(query == null ? "" : query)) {
                    gifsFailed = true;
                    callback.onGifSuccess(2, 0, new ArrayList<>());
                }
            }
        }), false);
    }

    private void deliverResults() {
        if (callback == null) {
            return;
        }
        // The row is emptied (type 0 with nothing) and takes the answer as its page (type 2, which
        // ends the searching state); no further page is fetched, so the list ends there.
        callback.onGifSuccess(0, 0, new ArrayList<>());
        callback.onGifSuccess(2, 0, new ArrayList<>(gifResults));
        callback.showEndOfList();
    }
}
