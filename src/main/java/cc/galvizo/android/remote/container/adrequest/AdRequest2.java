package cc.galvizo.android.remote.container.adrequest;

import org.json.JSONObject;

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
}
