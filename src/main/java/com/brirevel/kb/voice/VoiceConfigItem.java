/*
 * Voice recognition configuration entry holding a model, pid and URL plus kbdLang and dictLang,
 * filled either by Gson through the serialized names or by the parse methods below.
 */
package com.brirevel.kb.voice;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.brirevel.kb.annotations.NoProguard;

import org.json.JSONException;
import org.json.JSONObject;

import report.ErrorReporter;

@NoProguard
public class VoiceConfigItem {
    @SerializedName("model")
    public String model;
    @SerializedName("pid")
    public String pid;
    @SerializedName("url")
    public String url;
    public String kbdLang;
    public String dictLang;

    /**
     * Returns null, after reporting the error, when the string is not valid JSON.
     */
    public static VoiceConfigItem parse(@NonNull String result) {
        try {
            return VoiceConfigItem.parse(new JSONObject(result));
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/voice/VoiceConfigItem", "parse", e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * optString turns missing keys into empty strings, so every field set here is non-null and
     * equals cannot hit a null on items built this way.
     */
    public static VoiceConfigItem parse(JSONObject jsonObject) {
        VoiceConfigItem voiceConfigItem = new VoiceConfigItem();
        voiceConfigItem.model = jsonObject.optString("model");
        voiceConfigItem.kbdLang = jsonObject.optString("kbdLang");
        voiceConfigItem.dictLang = jsonObject.optString("dictLang");
        voiceConfigItem.pid = jsonObject.optString("pid");
        voiceConfigItem.url = jsonObject.optString("url");
        return voiceConfigItem;
    }

    /**
     * Only model, pid and url take part, so two items differing only in kbdLang or dictLang are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof VoiceConfigItem) {
            return this.model.equals(((VoiceConfigItem) o).model)
                    && this.pid.equals(((VoiceConfigItem) o).pid)
                    && this.url.equals(((VoiceConfigItem) o).url);
        }
        return false;
    }
}
