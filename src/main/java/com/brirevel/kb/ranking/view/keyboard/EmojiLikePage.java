package com.brirevel.kb.ranking.view.keyboard;

import org.json.JSONArray;
import org.json.JSONObject;

import app.emoji.scene.EmojiScene;
import emoji.history.MessengerEmojiPage;

/**
 * The liked-emoji tab: a grid of the candidates stored by EmojiLikeManager, newest first.
 */
public final class EmojiLikePage extends MessengerEmojiPage {
    public EmojiLikePage(EmojiScene scene, String likeData) {
        super(scene, candidates(likeData), "like", "like");
    }

    /** likeData is the stored JSON array of liked entries; entries that don't parse are skipped. */
    static JSONArray candidates(String likeData) {
        JSONArray result = new JSONArray();
        try {
            JSONArray liked = new JSONArray(likeData);
            for (int i = 0; i < liked.length(); i++) {
                JSONObject entry = liked.optJSONObject(i);
                if (entry != null && entry.optString("mCandidate").length() > 0) {
                    result.put(entry.optString("mCandidate"));
                }
            }
        } catch (Exception ignored) {
            // no liked entries to show
        }
        return result;
    }
}
