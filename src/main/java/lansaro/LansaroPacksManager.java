/*
 * Parses sticker pack lists and per-pack sticker lists from network responses and pushes them to
 * the sticker page through one process-wide instance. Pack lists are kept in featuredPacks and
 * allPacks, along with the time of the last complete load and the IME region at that moment.
 * Sticker lists are cached per currentKey with a timestamp. Failures, parse errors and empty
 * results put the page's status view into state 2.
 */
package lansaro;

import app.ui.StatusViewController;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.parser.GifResponseParser;
import com.brirevel.kb.inputview.convenient.gif.parser.PreffParser;

import config.AppConfig2;

import parse.GifskeyParser;
import parse.LansaroParser;

import report.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import parse.TenorParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import request.RequestCallback;

/**
 * Shared request callback for the sticker page: type 5 responses carry the pack lists and type 4
 * the stickers of one pack. Page updates go only to a listener, and only while loading is false.
 * The listener must be a LansaroStickerPage, or the cast throws ClassCastException.
 */
public final class LansaroPacksManager implements RequestCallback {

    /**
     * This single shared instance keeps its fields across requests and pages.
     */
    public static final LansaroPacksManager instance =
            new LansaroPacksManager();
    /**
     * Maps currentKey to PackCache. This class only adds or replaces entries.
     */
    public final HashMap cache = new HashMap<>();
    public PacksListener listener;
    public ArrayList featuredPacks;
    public ArrayList allPacks;
    public String region;
    /**
     * While true, no result reaches the listener, but the pack fields and the cache are still
     * updated.
     */
    public boolean loading;
    public long lastUpdate;
    /**
     * Must be set before a type 4 response arrives for its stickers to be cached. When it is null,
     * the result is shown but not stored.
     */
    public String currentKey;

    /**
     * Entries that are not JSON objects are skipped, so [obj, 5, obj] yields two packs, and list
     * indexes can differ from array indexes.
     */
    public static ArrayList parsePacks(JSONArray packsArray) {
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < packsArray.length(); i++) {
            LansaroPack pack = new LansaroPack();
            JSONObject packObj = packsArray.optJSONObject(i);
            if (packObj != null) {
                pack.packId = packObj.optString("pack_id");
                pack.title = packObj.optString("title");
                pack.coverUrl = packObj.optString("cover");
                list.add(pack);
            }
        }
        return list;
    }

    @Override
    public final void onRequestStarted() {

    }

    @Override
    public final void onRequestPending(String url) {

    }

    @Override
    public final void onRequestFailed(int type, String message) {

        // Every failed request type sets the same error state; there is no per-type handling.
        if (listener != null && !loading) {
            StatusViewController statusViewController =
                    ((LansaroStickerPage) listener).pageView;
            if (statusViewController != null) {
                statusViewController.setState(2);
            }
        }
    }

    @Override
    public final void onRequestSuccess(int type, String response) {
        if (type == 4) {
            GifResponseParser parser;
            if (type == 4) {
                parser = new LansaroParser();
            } else if (type == 2) {
                parser = new TenorParser();
            } else if (type == 6) {
                parser = new GifskeyParser();
            } else {
                parser = new PreffParser();
            }
            JSONArray array;
            try {
                // A JSONException is reported and then treated like a missing array, which shows
                // the error state.
                array = parser.getGifArray(new JSONObject(response));
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/sticker/lansaro/LansaroStickerPacksManager",
                                "requestSuccess",
                                e);
                e.toString();
                array = null;
            }

            if (array != null) {
                List<GifBean> gifs = parser.parseGifs(array);
                // A null or empty sticker list counts as a failure and is not cached.
                if (gifs != null && gifs.size() > 0) {
                    if (this.listener != null && !this.loading) {

                        LansaroStickerPage page =
                                ((LansaroStickerPage) this.listener);

                        LansaroStickerAdapter contentAdapter = page.contentAdapter;
                        if (contentAdapter != null) {
                            contentAdapter.stickers = gifs;
                            contentAdapter.notifyDataSetChanged();
                        }
                    }

                    // Caching does not depend on the listener or the loading flag.
                    if (currentKey != null) {
                        PackCache cache = new PackCache();
                        cache.timestamp = System.currentTimeMillis();
                        cache.gifs = gifs;
                        this.cache.put(currentKey, cache);
                    }
                } else if (this.listener != null && !this.loading) {
                    StatusViewController statusViewController = ((LansaroStickerPage) this.listener).pageView;
                    if (statusViewController != null) {
                        statusViewController.setState(2);
                    }
                }
            } else if (this.listener != null && !this.loading) {
                StatusViewController statusViewController = ((LansaroStickerPage) this.listener).pageView;
                if (statusViewController != null) {
                    statusViewController.setState(2);
                }
            }
        } else if (type == 5 && response != null) {
            try {
                JSONObject jsn = new JSONObject(response);
                JSONObject jsonPublicData = jsn.optJSONObject("data");
                if (jsonPublicData == null) {
                    // Missing data or packs objects return silently and leave the page state
                    // unchanged. Only a JSONException shows the error state.
                    return;
                }
                JSONObject jsPacks = jsonPublicData.optJSONObject("packs");
                if (jsPacks == null) {
                    return;
                }
                JSONArray jsonFeatures = jsPacks.optJSONArray("featured_packs");
                // Each list is replaced only when its key is present, so a response lacking one
                // key keeps the list from an earlier response.
                if (jsonFeatures != null) {
                    this.featuredPacks = parsePacks(jsonFeatures);
                }

                JSONArray allPacks = jsPacks.optJSONArray("all_packs");
                if (allPacks != null) {
                    this.allPacks = parsePacks(allPacks);
                }
                this.region = AppConfig2.getImeInfo().area;
                // Success needs featuredPacks set and allPacks non-empty; an empty featured list
                // is accepted. lastUpdate moves only on success.
                if (this.featuredPacks != null && this.allPacks != null && !this.allPacks.isEmpty()) {
                    this.lastUpdate = System.currentTimeMillis();
                    if (this.listener != null && !this.loading) {
                        ArrayList featured = this.featuredPacks;
                        ArrayList all = this.allPacks;
                        ((LansaroStickerPage) this.listener).onPacksLoaded(featured, all);
                    }
                } else if (this.listener != null && !this.loading) {
                    StatusViewController statusViewController = ((LansaroStickerPage) this.listener).pageView;
                    if (statusViewController != null) {
                        statusViewController.setState(2);
                    }
                }
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/sticker/lansaro/LansaroStickerPacksManager",
                                "parseStickerPacks",
                                e);
                if (this.listener != null && !this.loading) {
                    StatusViewController statusViewController = ((LansaroStickerPage) this.listener).pageView;
                    if (statusViewController != null) {
                        statusViewController.setState(2);
                    }
                }
            }
        }
    }

    /**
     * Holds the cached sticker list for one key, with the time it was stored in milliseconds.
     */
    public final class PackCache {
        public long timestamp;
        public List<GifBean> gifs;
    }

    /**
     * An empty interface, used only as the type of the listener field.
     */
    public interface PacksListener {

    }
}
