package com.brirevel.kb.commom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.dictionary.engine.CustomTerm;
import com.brirevel.kb.ranking.model.DicRankingData;

import java.util.ArrayList;

import app.dictionary.LocaleCodes;
import app.ranking.EmojiLikeManager;
import config.AppConfig2;
import dictionary.DictionaryLoader;

/**
 * Takes the words of the add-word screen and the ranking likes (EmojiLikeManager.broadcastUpdate:
 * "params_text" shown when "params_reading" is typed, "type" "1" add, "2" remove) to the running
 * keyboard's custom dictionary.
 */
public class MainProcessReceiver extends BroadcastReceiver {
    public static final String ACTION_MAIN = "com.brirevel.kb.commom.KeyboardGlobalReceiver.main";

    @Override
    public void onReceive(Context context, Intent intent) {
        LatinIME ime = LatinIME.sIME;
        if (!ACTION_MAIN.equals(intent.getAction()) || ime == null || ime.inputLogic == null) {
            return;
        }
        DictionaryLoader loader = ime.inputLogic.suggestionEngine.dictionaryLoader;
        if (loader == null) {
            return;
        }
        String text = intent.getStringExtra("params_text");
        String reading = intent.getStringExtra("params_reading");
        int lang = LocaleCodes.getLocaleId(AppConfig2.getImeInfo().localeTag);
        // addCustomTerms replaces the whole set: every liked word goes, the one removed ("2") left
        // out and the one added ("1") put in, whether or not the list was saved yet.
        ArrayList<CustomTerm> terms = new ArrayList<>();
        for (Object o : EmojiLikeManager.getInstance().getList()) {
            DicRankingData data = (DicRankingData) o;
            if (data.mCandidate != null && data.mStroke != null
                    && !(data.mCandidate.equals(text) && data.mStroke.equals(reading))) {
                terms.add(new CustomTerm(data.mCandidate, data.mStroke, lang));
            }
        }
        if ("1".equals(intent.getStringExtra("type"))) {
            terms.add(new CustomTerm(text, reading, lang));
        }
        CustomTerm[] array = terms.toArray(new CustomTerm[0]);
        // The engine is used on the dictionary's own thread.
        loader.worker.getHandler().getHandler().post(() -> loader.addCustomTerms(array));
    }
}
