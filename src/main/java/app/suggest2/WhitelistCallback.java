/*
 * Refreshes the presenter's whitelist from a JSON string and its bingSugOpen flag from
 * preferences, then registers SugViewCallback with the screen receiver. The list is parsed only
 * when the whitelist switch is on, the string is non-empty, and either an update marker is set or
 * the presenter has no entries yet; after parsing, the marker is cleared. Registration runs on
 * every call, whatever the switches or the parse outcome.
 */
package app.suggest2;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;

import app.browser.ScreenReceiverManager;
import app.callback.ResultCallback;
import app.media.AppDataUtil;
import app.prefs.process.PrefUtils;
import app.whitelist.WhiteListItem;
import com.minovik.business.MinovikContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WhitelistCallback implements ResultCallback<String> {

    public final SugPresenter presenter;

    public WhitelistCallback(SugPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(String whiteListString) {
        boolean whiteListSwitch = PrefUtils.getBoolean(MinovikContext.application,
                new String(Base64.decode("a2V5X2dvb2dsZV9zdWdfd2hpdGVfbGlzdF9zd2l0Y2g=\n", 0)), false);

        // Any non-empty marker string counts as a pending update.
        boolean needUpdate = !TextUtils.isEmpty(AppDataUtil.getCacheString(
                new String(Base64.decode("a2V5X2dvb2dsZV9zdWdfd2hpdGVfbGlzdF9uZWVkX3VwZGF0ZQ==\n", 0)), ""));
        // Loads only into a missing or empty list, so once entries exist, a new string is applied
        // only through the update marker.
        boolean isNeedLoad = !TextUtils.isEmpty(whiteListString) && (this.presenter.whiteList == null || this.presenter.whiteList.size() == 0);
        // Refreshed on every call before any parsing; getSugView reads it when the mode-3 view is
        // first built.
        this.presenter.bingSugOpen = PrefUtils.getBoolean(MinovikContext.application,
                new String(Base64.decode("a2V5X2Jpbmdfc3VnX29wZW4=\n", 0)), false);

        if (needUpdate || isNeedLoad) {
            if (whiteListSwitch) {
                if (!TextUtils.isEmpty(whiteListString)) {
                    ArrayList<WhiteListItem> list = new ArrayList<>();
                    if (!TextUtils.isEmpty(whiteListString)) {
                        try {
                            // Each element is parsed by WhiteListItem.parse and kept only on
                            // success; a JSONException stops the loop but keeps items already
                            // added, so three elements with the third not an object yield at most
                            // two.
                            JSONArray data = new JSONArray(whiteListString);
                            int count = data.length();
                            if (count > 0) {
                                list = new ArrayList<>();
                                for (int i = 0; i < count; i++) {
                                    WhiteListItem item = new WhiteListItem();
                                    JSONObject itemJson = data.getJSONObject(i);
                                    boolean isSuccess = item.parse(itemJson);
                                    if (isSuccess) {
                                        list.add(item);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The presenter's list is replaced even when parsing kept nothing, and the
                    // marker is cleared either way, so the next load waits for a new marker or an
                    // empty list.
                    this.presenter.whiteList = list;
                    AppDataUtil.putCacheString(
                            new String(Base64.decode("a2V5X2dvb2dsZV9zdWdfd2hpdGVfbGlzdF9uZWVkX3VwZGF0ZQ==\n", 0)), "");
                }
            }
        }
        // Runs on every call, so each enabled onStartInput registers a new SugViewCallback.
        ScreenReceiverManager.register(new SugViewCallback(presenter));
    }
}
