/*
 * Downloads the dictionary files for one language and subtype through DictionaryUtils. Latin
 * languages get a system dictionary, an emoji dictionary, each custom extension, EMOJIT unless
 * DefaultShareStatus is enabled, and a country mini dictionary, plus a super-mini one for India.
 * Other languages download only when forced, on Wi-Fi, or when sys.dic is absent; they add a mini
 * dictionary when sys.dic is missing and a quick dictionary for zh_HK. isForced reaches every
 * download call, and the listener reaches all of them except the emoji downloads.
 */
package dictionary;

import android.text.TextUtils;

import com.brirevel.kb.dictionary.bean.DictionaryBean;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;

import app.net.HttpClient;
import app.util.CountryDetector;
import appcontext.AppContextHolder;
import app.prefs.process.PrefUtils;
import share.DefaultShareStatus;
import com.brirevel.kb.util.DebugConfig;
import keyboard.settings.AbTestSettings;

import java.util.List;

public final class DictionaryUpdateTask implements Runnable {
    public final HttpClient.SubtypeListener listener;
    public final String lang;
    /**
     * When true, every download gets forced=true, and the Wi-Fi and existing-file checks that
     * would otherwise end the task early are bypassed.
     */
    public final boolean isForced;

    /**
     * type is the subtype key paired with lang in the main getListEntity lookup, and it also forms
     * the mini subtype name for non-Latin languages.
     */
    public DictionaryUpdateTask(String lang, String type, HttpClient.SubtypeListener listener, boolean isForced) {
        this.lang = lang;
        this.type = type;
        this.listener = listener;
        this.isForced = isForced;
    }

    public final String type;

    @Override
    public final void run() {
        String lang = this.lang;
        // A null language ends the task with no download.
        if (lang == null) return;
        if (DictionaryUtils.isLatinLanguage(lang)) {
            // The entity is used without a null check, so getListEntity must return one for this
            // lang and type pair.
            DictionaryBean.DataEntity.ListEntity entity = DictionaryUtils.getListEntity(lang, this.type);
            if (entity.getSys() != null) {
                String url = entity.getSys().getUrl();
                boolean forced = this.isForced;
                String name = DictionaryUtils.getSysDictionaryPath(lang);
                DictionaryUtils.downloadSysDictionary(lang, entity.getLanguage(), url, name, entity.getSys().getMd5(), this.listener, forced);
            }
            // With the Hindi-emoji pref on and the device in India, the emoji URL and MD5 come
            // from the shared hi-en-emoji entry. That download happens only if both entries list
            // an emoji dictionary, and the file is still named after this language. Otherwise the
            // language's own emoji entry is used when present.
            if (PrefUtils.getBoolean(AppContextHolder.getContext(), "key_hi_emoji_dict", false) && CountryDetector.isIndia(AppContextHolder.getContext())) {
                String emojiCode = this.lang;
                boolean forced = this.isForced;
                DictionaryBean.DataEntity.ListEntity emojiLang = DictionaryUtils.getListEntity("hi-en-emoji", "hi-en-emoji");
                if (!TextUtils.isEmpty(emojiCode) && entity.getEmoji() != null && emojiLang.getEmoji() != null) {
                    String emojiUrl = emojiLang.getEmoji().getUrl();
                    String name = DictionaryUtils.getEmojiDictionaryPath(emojiCode);
                    DictionaryUtils.downloadEmojiDictionary(emojiCode, entity.getLanguage(), emojiUrl, name, emojiLang.getEmoji().getMd5(), forced);
                }
            } else if (entity.getEmoji() != null) {
                String langCode = this.lang;
                String language = entity.getLanguage();
                String emojiUrl = entity.getEmoji().getUrl();
                boolean forced = this.isForced;
                String nameTag = DictionaryUtils.getEmojiDictionaryPath(langCode);
                DictionaryUtils.downloadEmojiDictionary(langCode, language, emojiUrl, nameTag, entity.getEmoji().getMd5(), forced);
            }
            // Each custom extension downloads to a path built from the language and the
            // extension's name. A null or empty list skips this step.
            List<DictionaryBean.DataEntity.ListEntity.ExtEntity> exts = entity.getCustomItems();
            if (exts != null && !exts.isEmpty()) {
                for (DictionaryBean.DataEntity.ListEntity.ExtEntity ext : exts) {
                    String langCode = this.lang;
                    String language = entity.getLanguage();
                    String url = ext.getUrl();
                    boolean forced = this.isForced;
                    String name = DictionaryUtils.getCustomDictionaryPath(langCode, ext.getName());
                    DictionaryUtils.downloadCustomDictionary(langCode, language, url, name, ext.getName(), ext.getMd5(), this.listener, forced);
                }
            }
            // EMOJIT is looked up and downloaded with the same code as language, subtype and path
            // key.
            String emojiTCode = "EMOJIT";
            String country = CountryDetector.getCountry(AppContextHolder.getContext());
            if (!DefaultShareStatus.isEnabled()) {
                DictionaryBean.DataEntity.ListEntity emojiTEntity = DictionaryUtils.getListEntity(emojiTCode, emojiTCode);
                if (emojiTEntity.getSys() != null) {
                    String url = emojiTEntity.getSys().getUrl();
                    boolean forced = this.isForced;
                    String emojiTSubtype = DictionaryUtils.getSysDictionaryPath(emojiTCode);
                    DictionaryUtils.downloadSysDictionary(emojiTCode, emojiTCode, url, emojiTSubtype, emojiTEntity.getSys().getMd5(), this.listener, forced);
                }
            }
            // Countries without a mapping get no mini dictionary, except in debug builds. There
            // the debug pref picks miniIN, otherwise mini_sw.
            String miniLang = DictionaryUtils.countryMiniDictionaries.get(country);
            if (DebugConfig.DEBUG && TextUtils.isEmpty(miniLang)) {
                if (PrefUtils.getBoolean(AppContextHolder.getContext(), "key_debug_user_with_mini_dic_in_force", false)) {
                    miniLang = "miniIN";
                } else {
                    miniLang = "mini_sw";
                }
            }
            if (!TextUtils.isEmpty(miniLang)) {
                // Not forced, off Wi-Fi and sys.dic already present for the lowercased language:
                // the task stops here. The system, emoji, custom and EMOJIT steps above have
                // already run, so only the mini and super-mini downloads are skipped.
                if (!this.isForced && !HttpClient.isWifiConnected(AppContextHolder.getContext().getApplicationContext())
                        && DictionaryUtils.dictionaryExists(this.lang.toLowerCase(), "sys.dic")) {
                    return;
                }
                DictionaryBean.DataEntity.ListEntity miniLangEntity = DictionaryUtils.getListEntity(miniLang, miniLang);
                if (miniLangEntity.getSys() != null) {
                    String url = miniLangEntity.getSys().getUrl();
                    boolean forced = this.isForced;
                    String miniSubtype = DictionaryUtils.getSysDictionaryPath(miniLang);
                    DictionaryUtils.downloadSysDictionary(miniLang, miniLang, url, miniSubtype, miniLangEntity.getSys().getMd5(), this.listener, forced);
                }
                // The super-mini dictionary is fetched only for country IN with DefaultShareStatus
                // off. AbTestSettings.checkSuperMiniDic is called before the lookup.
                if (TextUtils.equals(country, "IN") && !DefaultShareStatus.isEnabled()) {
                    String superMiniLangE = "superminiIN";
                    AbTestSettings.checkSuperMiniDic();
                    DictionaryBean.DataEntity.ListEntity superMiniEntity = DictionaryUtils.getListEntity(superMiniLangE, superMiniLangE);
                    if (superMiniEntity.getSys() != null) {
                        String url = superMiniEntity.getSys().getUrl();
                        boolean forced = this.isForced;
                        String superMiniSubtype = DictionaryUtils.getSysDictionaryPath(superMiniLangE);
                        DictionaryUtils.downloadSysDictionary(superMiniLangE, superMiniLangE, url, superMiniSubtype, superMiniEntity.getSys().getMd5(), this.listener, forced);
                    }
                }
            }
        } else {
            DictionaryBean.DataEntity.ListEntity bean = DictionaryUtils.getListEntity(lang, this.type);
            // Continues when forced, on Wi-Fi, or when sys.dic is missing for the lowercased
            // language. Example: not forced, on mobile data, file present leads to the return
            // below with nothing downloaded.
            if (this.isForced || HttpClient.isWifiConnected(AppContextHolder.getContext().getApplicationContext())
                    || !DictionaryUtils.dictionaryExists(this.lang.toLowerCase(), "sys.dic")) {
                // This existence check uses lang unchanged. On a miss, a mini dictionary is
                // fetched under "mini" plus lang and "mini" plus type, for example lang "ko" and
                // type "ko" give "miniko".
                if (!DictionaryUtils.dictionaryExists(this.lang, "sys.dic")) {
                    String miniName = "mini" + this.lang;
                    String miniSubtypeName = "mini" + this.type;
                    DictionaryBean.DataEntity.ListEntity miniBean = DictionaryUtils.getListEntity(miniName, miniSubtypeName);
                    if (miniBean.getSys() != null) {
                        String url = miniBean.getSys().getUrl();
                        boolean forced = this.isForced;
                        String miniSub = DictionaryUtils.getSysDictionaryPath(miniName);
                        DictionaryUtils.downloadSysDictionary(miniName, miniSubtypeName, url, miniSub, miniBean.getSys().getMd5(), this.listener, forced);
                    }
                }
                if (bean.getSys() != null) {
                    String langCode = this.lang;
                    String language = bean.getLanguage();
                    String url = bean.getSys().getUrl();
                    boolean forced = this.isForced;
                    String nameTag = DictionaryUtils.getSysDictionaryPath(this.lang);
                    DictionaryUtils.downloadSysDictionary(langCode, language, url, nameTag, bean.getSys().getMd5(), this.listener, forced);
                    // zh_HK also gets zh_HK_quick, using that entry's own language and the same
                    // forced flag.
                    if (TextUtils.equals(langCode, "zh_HK")) {
                        String quickTag = "zh_HK_quick";
                        DictionaryBean.DataEntity.ListEntity quickBean = DictionaryUtils.getListEntity(quickTag, quickTag);
                        if (quickBean.getSys() != null) {
                            String quickUrl = quickBean.getSys().getUrl();
                            String quickLanguage = quickBean.getLanguage();
                            String quickSubtype = DictionaryUtils.getSysDictionaryPath(quickTag);
                            DictionaryUtils.downloadSysDictionary(quickTag, quickLanguage, quickUrl, quickSubtype, quickBean.getSys().getMd5(), this.listener, forced);
                        }
                    }
                }
                // The emoji download passes the forced flag but no listener.
                if (bean.getEmoji() != null) {
                    String langCode = this.lang;
                    String language = bean.getLanguage();
                    String url = bean.getEmoji().getUrl();
                    boolean forced = this.isForced;
                    String nameTag = DictionaryUtils.getEmojiDictionaryPath(langCode);
                    DictionaryUtils.downloadEmojiDictionary(langCode, language, url, nameTag, bean.getEmoji().getMd5(), forced);
                }
                List<DictionaryBean.DataEntity.ListEntity.ExtEntity> exts = bean.getCustomItems();
                if (exts != null && !exts.isEmpty()) {
                    for (DictionaryBean.DataEntity.ListEntity.ExtEntity ext : exts) {
                        String langCode = this.lang;
                        String language = bean.getLanguage();
                        String url = ext.getUrl();
                        boolean forced = this.isForced;
                        String nameTag = DictionaryUtils.getCustomDictionaryPath(langCode, ext.getName());
                        DictionaryUtils.downloadCustomDictionary(langCode, language, url, nameTag, ext.getName(), ext.getMd5(), this.listener, forced);
                    }
                }
            } else {
                return;
            }
        }
    }
}
