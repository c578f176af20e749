package cc.galvizo.android.remote.container.adrequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the ad server answered it: the JSON object of the offer, read through getters.
 */
public class AdRequest2 {
    public enum CreativeType {
        IMAGE("image"), VIDEO("video");

        private final String value;

        CreativeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final JSONObject origin;

    public AdRequest2(JSONObject origin) {
        this.origin = origin;
    }

    public JSONObject getOriginJsonObject() {
        return origin;
    }

    /** "video" for a video creative, else an image one. */
    public CreativeType getCreativeType() {
        return CreativeType.VIDEO.getValue().equals(origin.optString("creative_type")) ? CreativeType.VIDEO : CreativeType.IMAGE;
    }

    public String getVideoUrl() {
        return origin.optString("video_url");
    }

    /** "true" when the video starts muted. */
    public String getMute() {
        return origin.optString("mute");
    }

    /** URLs to ping when the user skips the ad ("skip_trackers"; empty when the offer has none). */
    public List<String> getSkipTrackers() {
        List<String> urls = new ArrayList<>();
        JSONArray array = origin.optJSONArray("skip_trackers");
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }
}
