package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The addresses of the app's servers. Each host can be replaced through the preferences: the
 * "key_host_*" values (written by FCMService) replace one host each, and "debug_custom_domain"
 * (written by the debug screen) replaces every host, e.g. "http://127.0.0.1:8080" to reach a local
 * server. The addresses are read again whenever one of these preferences changes.
 */
public final class ApiConfig {
    /** The preference file the host settings live in (PrefUtils' default file). */
    public static final String PREFS_NAME = "preff_main";
    public static final String KEY_CUSTOM_DOMAIN = "debug_custom_domain";
    public static final String LITE_STATIS_ID_KEY = "id.ekatox.com";
    public static final String DICT_HOST = "dict.service.example";

    /** Host of the dictionary files; DictionaryBean puts it in place of DICT_HOST. */
    public static String host = DICT_HOST;
    /** Base URL of the cloud-input server (CloudInputUrls). */
    public static String baseUrl;
    public static final Entry curEntry = new Entry();

    private static Context prefsOwner;
    private static SharedPreferences prefs;
    private static final SharedPreferences.OnSharedPreferenceChangeListener LISTENER = (sp, key) -> {
        if (key != null && (key.equals(KEY_CUSTOM_DOMAIN) || key.startsWith("key_host_"))) {
            reload();
        }
    };

    /** Base URL of each server; the nested classes build their addresses from these. */
    private static String api, statis, statisUs, msg, www, cloud, cloudInput, sg, ruStatis;

    static {
        loadBases();
    }

    private ApiConfig() {
    }

    /** Reads the host settings again and rebuilds every address. */
    public static synchronized void reload() {
        loadBases();
        fillApiUrls();
        fillUrls();
        Defaults.apiUrl = api;
    }

    /**
     * Reads the host settings into the base URLs. It touches no nested class: each of them fills
     * its own addresses when first read, so two threads that first read two of them can't wait
     * on each other's class initialization.
     */
    private static synchronized void loadBases() {
        Context app = App.getInstance();
        if (app != null && app != prefsOwner) {
            prefsOwner = app;
            prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(LISTENER);
        }
        api = base("liteapi.ekatox.com", "key_host_lite_api");
        statis = base("litestatis.ekatox.com", "key_host_lite_statis");
        statisUs = base("us.ekatox.com", "key_host_lite_statis_us");
        msg = base("litemsg.ekatox.com", "key_host_lite_msg");
        www = base("www.ekatox.com", "key_host_ekatox");
        cloud = base("cloud.ekatox.com", "key_host_cloud");
        cloudInput = base("cloudinput.ekatox.com", "key_host_cloud_input");
        sg = base("sg.ekatox.com", "key_host_sg");
        ruStatis = base("statis.ekatox-ru.com", "key_host_ru_statis");
        String custom = customDomain();
        host = custom == null ? DICT_HOST : custom.replaceFirst("^https?://", "").replaceAll("/+$", "");

        baseUrl = cloudInput;
        curEntry.gpAdSuggestUrl = sg + "sug/gp";
    }

    private static void fillApiUrls() {
        ApiUrls.baseUrl = statis;
        ApiUrls.statisticServerUrl = statis + "statistic/uu";
        ApiUrls.primaryUrl = ApiUrls.statisticServerUrl;
        ApiUrls.statisticSecondaryServerUrl = statisUs + "statistic/uu";
        ApiUrls.secondaryUrl = ApiUrls.statisticSecondaryServerUrl;
        ApiUrls.operationStatisticUrl = statis + "statistic/operation";
        ApiUrls.LOG_UPLOAD_URL = statis + "log/upload";
        ApiUrls.russiaReportUrl = ruStatis;
        ApiUrls.popServerUrl = msg + "pop/list";
        ApiUrls.popServerUrlEncrypt = msg + "pop/list/encrypt";
        ApiUrls.emojiBannerUrl = msg + "emoji/banner";
        ApiUrls.emojiStyleUrl = msg + "emoji/style";
        ApiUrls.tinyCloudUrl = cloud + "tinycloud/list";
        ApiUrls.keywordConfig = cloud + "sticker/keyword/config";
        ApiUrls.translateUrl = cloudInput + "translate";
        ApiUrls.rankingBaseUrl = api;
        ApiUrls.skinListUrl = api + "skin/list";
        ApiUrls.SKIN_LIST_URL = ApiUrls.skinListUrl;
        ApiUrls.SKIN_INDEX_URL = api + "skin/index";
        ApiUrls.relatedSkinUrl = api + "skin/related";
        ApiUrls.GALLERY_URL = api + "skin/gallery";
        ApiUrls.CATEGORY_URL = api + "skin/category";
        ApiUrls.RECOMMEND_URL = api + "skin/custom/recommend";
        ApiUrls.CUSTOM_SKIN_STICKER_URL = api + "skin/custom/sticker";
        ApiUrls.TOP_URL = api + "skin/custom/top";
        ApiUrls.CUSTOM_AREA_URL = api + "skin/custom/area";
        ApiUrls.RANKING_URL = api + "skin/ranking";
        ApiUrls.BANNER_URL = api + "skin/banner";
        ApiUrls.SKIN_COMMENT_URL = api + "skin/comment/add";
        ApiUrls.COMMENT_LIST_URL = api + "skin/comment/list";
        ApiUrls.SKIN_STAT_URL = api + "skin/stat/apply";
        ApiUrls.DOWNLOAD_STAT_URL = api + "skin/stat/download";
        ApiUrls.stickerListUrl = api + "sticker/list";
        ApiUrls.STICKER_LIST = ApiUrls.stickerListUrl;
        ApiUrls.appConfigUrl = api + "config/app";
        ApiUrls.deviceConfigUrl = api + "config/device";
        ApiUrls.AREA_URL = api + "config/area";
        ApiUrls.HASHTAG_URL = api + "hashtag/search";
        ApiUrls.CLEAR_DATA_URL = api + "account/clear";
        ApiUrls.ADD_DIC_URL = api + "dict/add?access_token=%s&bduss=%s&word=%s&code=%s&app_version=%s&system_version=%s&lang=%s";
        ApiUrls.TOP_APPS_LIST_URL = api + "topapps/list";
        ApiUrls.TOP_APPS_CATEGORY_URL = api + "topapps/category";
        ApiUrls.TOP_APPS_TOOLTIPS_URL = api + "topapps/tooltips";
        ApiUrls.BASE_CDN_URL = api + "cdn/";
        ApiUrls.PRIVACY_POLICY = www + "privacy.html";
        ApiUrls.PRIVACY_POLICY_URL = ApiUrls.PRIVACY_POLICY;
        ApiUrls.privacyUrl = ApiUrls.PRIVACY_POLICY;
        ApiUrls.privacyPolicyUrl = ApiUrls.PRIVACY_POLICY;
        ApiUrls.policyPageUrl = ApiUrls.PRIVACY_POLICY;
        ApiUrls.TERMS = www + "agreement.html";
        ApiUrls.TERMS_OF_USE = ApiUrls.TERMS;
        ApiUrls.agreementUrl = ApiUrls.TERMS;
        ApiUrls.TERMS_URL = www + "page/%1$s/%2$s/%3$s/agreement.html";
        ApiUrls.OPERATION_URL = api + "operation/config";
    }

    private static void fillUrls() {
        Urls.OPERATION_URL = api + "operation/config";
        Urls.MUSHROOM_URL = api + "operation/mushroom";
        Urls.SHARE_UPLOAD = api + "share/upload";
        Urls.cyriRixBubbleUrl = api + "cps/bubble";
        Urls.cyriRixDialogUrl = api + "cps/dialog";
        Urls.SEARCH_AD_URL = sg + "search/ad";
        Urls.SEARCH_SUG_URL = sg + "search/sug";
        Urls.GLOBAL_SEARCH = sg + "search/global";
    }

    /** The custom domain as a base URL ending in "/", or null when it is not set. */
    public static String customDomain() {
        String domain = prefs == null ? null : prefs.getString(KEY_CUSTOM_DOMAIN, null);
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        domain = domain.trim();
        if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
            domain = "https://" + domain;
        }
        return domain.endsWith("/") ? domain : domain + "/";
    }

    /** The base URL of one server: the custom domain, else the host set under hostKey, else the default host. */
    static String base(String defaultHost, String hostKey) {
        String custom = customDomain();
        if (custom != null) {
            return custom;
        }
        String host = prefs == null ? null : prefs.getString(hostKey, null);
        return "https://" + (TextUtils.isEmpty(host) ? defaultHost : host) + "/";
    }

    public static final class ApiUrls {
        static {
            fillApiUrls(); // the addresses are set when the first of them is read
        }
        static String baseUrl;
        public static String statisticServerUrl, statisticSecondaryServerUrl, primaryUrl, secondaryUrl;
        public static String operationStatisticUrl, LOG_UPLOAD_URL, russiaReportUrl, popServerUrl, popServerUrlEncrypt;
        public static String emojiBannerUrl, emojiStyleUrl, tinyCloudUrl, keywordConfig, translateUrl, rankingBaseUrl;
        public static String skinListUrl, SKIN_LIST_URL, SKIN_INDEX_URL, relatedSkinUrl, GALLERY_URL, CATEGORY_URL;
        public static String CUSTOM_SKIN_STICKER_URL;
        public static String RECOMMEND_URL, TOP_URL, CUSTOM_AREA_URL, RANKING_URL, BANNER_URL, SKIN_COMMENT_URL;
        public static String COMMENT_LIST_URL, SKIN_STAT_URL, DOWNLOAD_STAT_URL, stickerListUrl, STICKER_LIST;
        public static String appConfigUrl, deviceConfigUrl, AREA_URL, HASHTAG_URL, CLEAR_DATA_URL, ADD_DIC_URL;
        public static String TOP_APPS_LIST_URL, TOP_APPS_CATEGORY_URL, TOP_APPS_TOOLTIPS_URL, BASE_CDN_URL, OPERATION_URL;
        public static String PRIVACY_POLICY, PRIVACY_POLICY_URL, privacyUrl, privacyPolicyUrl, policyPageUrl;
        public static String TERMS, TERMS_OF_USE, agreementUrl, TERMS_URL;

        /** The statistics server's base URL, ending in "/". */
        public static String getBaseUrl() {
            return baseUrl;
        }
    }

    public static final class Urls {
        static {
            fillUrls();
        }
        public static String OPERATION_URL, MUSHROOM_URL, SHARE_UPLOAD, cyriRixBubbleUrl, cyriRixDialogUrl, SEARCH_AD_URL, GLOBAL_SEARCH, SEARCH_SUG_URL;
    }

    public static final class Defaults {
        public static String apiUrl = api;
    }

    public static final class Entry {
        public String gpAdSuggestUrl;
    }

    public static final class DomainConfig {
        /** What the debug screen shows when no custom domain is set: the API server's base URL. */
        public static String getDefaultDomain() {
            return base("liteapi.ekatox.com", "key_host_lite_api");
        }
    }
}
