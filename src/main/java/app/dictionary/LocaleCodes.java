/*
 * Maps locale strings to integer ids through one static HashMap filled at class load, and
 * getLocaleId turns a lookup into a plain int with 0 for a miss. Every entry is a put into the
 * same map, so a later put for a key replaces the earlier one, and the value a key ends with comes
 * from its last line, not its first. The map is public and mutable, so lookups see whatever it
 * holds at call time.
 */
package app.dictionary;

import java.util.HashMap;

public final class LocaleCodes
{
    /**
     * Raw HashMap from String key to Integer id. Keys must match exactly, including case and the
     * choice of underscore or hyphen, so "en_us" and "en-US" both miss while "en_US" gives 100.
     */
    public static final HashMap localeIds;

    /**
     * Returns the stored id unboxed, or 0 when the key is absent. A null argument also gives 0,
     * because HashMap's containsKey accepts null and no null key is ever put. Zero is the miss
     * value, but a nonzero result does not prove a real locale matched: the empty string ends up
     * with a nonzero id, as traced at its last put below.
     */
    public static int getLocaleId(String localeString) {
        return localeIds.containsKey(localeString) ? ((Integer) localeIds.get(localeString)).intValue()
                : 0;
    }

    static {
        localeIds = new HashMap();
        // The empty-string key is written many times in this block. Each later put replaces this
        // 0, and the last one, further down, decides what getLocaleId("") returns.
        LocaleCodes.localeIds.put("", Integer.valueOf(0));
        // Listed values mostly step by 100 per language, with regional variants counting up by one
        // from that base, as in en_US 100, en_GB 101 and en_IN 102. This is only a pattern in the
        // data; the lookup enforces nothing about it.
        LocaleCodes.localeIds.put("en_US", Integer.valueOf(100));
        LocaleCodes.localeIds.put("en_GB", Integer.valueOf(101));
        LocaleCodes.localeIds.put("en_IN", Integer.valueOf(102));
        // Some languages, such as es, de and fr, have a bare language key holding the base value,
        // while others, such as pt_BR, start directly with a region. A caller passing just "pt"
        // therefore gets 0.
        LocaleCodes.localeIds.put("es", Integer.valueOf(200));
        LocaleCodes.localeIds.put("es_419", Integer.valueOf(201));
        LocaleCodes.localeIds.put("es_US", Integer.valueOf(202));
        LocaleCodes.localeIds.put("es_MX", Integer.valueOf(203));
        LocaleCodes.localeIds.put("es_AR", Integer.valueOf(204));
        LocaleCodes.localeIds.put("pt_BR", Integer.valueOf(300));
        LocaleCodes.localeIds.put("pt_PT", Integer.valueOf(301));
        LocaleCodes.localeIds.put("pt_AF", Integer.valueOf(302));
        LocaleCodes.localeIds.put("pt_AO", Integer.valueOf(303));
        LocaleCodes.localeIds.put("pt_MO", Integer.valueOf(304));
        LocaleCodes.localeIds.put("de", Integer.valueOf(400));
        LocaleCodes.localeIds.put("de_CH", Integer.valueOf(401));
        LocaleCodes.localeIds.put("de_BE", Integer.valueOf(402));
        LocaleCodes.localeIds.put("de_LU", Integer.valueOf(403));
        LocaleCodes.localeIds.put("de_AT", Integer.valueOf(404));
        LocaleCodes.localeIds.put("fr", Integer.valueOf(500));
        LocaleCodes.localeIds.put("fr_CA", Integer.valueOf(501));
        LocaleCodes.localeIds.put("fr_AF", Integer.valueOf(502));
        LocaleCodes.localeIds.put("fr_BE", Integer.valueOf(503));
        LocaleCodes.localeIds.put("fr_LU", Integer.valueOf(504));
        LocaleCodes.localeIds.put("fr_CH", Integer.valueOf(505));
        LocaleCodes.localeIds.put("fr_MC", Integer.valueOf(506));
        LocaleCodes.localeIds.put("it", Integer.valueOf(600));
        LocaleCodes.localeIds.put("it_CH", Integer.valueOf(601));
        LocaleCodes.localeIds.put("pl", Integer.valueOf(700));
        LocaleCodes.localeIds.put("da", Integer.valueOf(800));
        LocaleCodes.localeIds.put("sv", Integer.valueOf(900));
        LocaleCodes.localeIds.put("sv_FI", Integer.valueOf(901));
        LocaleCodes.localeIds.put("fi", Integer.valueOf(1000));
        LocaleCodes.localeIds.put("ru", Integer.valueOf(1100));
        LocaleCodes.localeIds.put("ru_BY", Integer.valueOf(1101));
        LocaleCodes.localeIds.put("ru_KG", Integer.valueOf(1102));
        LocaleCodes.localeIds.put("ar", Integer.valueOf(1200));
        LocaleCodes.localeIds.put("ar_BH", Integer.valueOf(1201));
        LocaleCodes.localeIds.put("ar_DZ", Integer.valueOf(1202));
        LocaleCodes.localeIds.put("ar_SD", Integer.valueOf(1203));
        LocaleCodes.localeIds.put("ar_IQ", Integer.valueOf(1204));
        LocaleCodes.localeIds.put("ar_MA", Integer.valueOf(1205));
        LocaleCodes.localeIds.put("ar_SA", Integer.valueOf(1206));
        LocaleCodes.localeIds.put("ar_YE", Integer.valueOf(1207));
        LocaleCodes.localeIds.put("ar_TD", Integer.valueOf(1208));
        LocaleCodes.localeIds.put("ar_TN", Integer.valueOf(1209));
        LocaleCodes.localeIds.put("ar_OM", Integer.valueOf(1210));
        LocaleCodes.localeIds.put("ar_LY", Integer.valueOf(1211));
        LocaleCodes.localeIds.put("ar_EG", Integer.valueOf(1212));
        LocaleCodes.localeIds.put("ar_MR", Integer.valueOf(1213));
        // th is put here and again further down with the same value, so the second put changes
        // nothing. Negative ids like this one are returned from getLocaleId unchanged, so a sign
        // check cannot replace the 0 miss test.
        LocaleCodes.localeIds.put("th", Integer.valueOf(-2147482348));
        LocaleCodes.localeIds.put("tl_PH", Integer.valueOf(1400));
        LocaleCodes.localeIds.put("tl_LA", Integer.valueOf(1401));
        LocaleCodes.localeIds.put("tr", Integer.valueOf(1500));
        LocaleCodes.localeIds.put("tr_CY", Integer.valueOf(1501));
        // The key "in" is a plain string like the others, and in_sun is its only variant, at 1601.
        LocaleCodes.localeIds.put("in", Integer.valueOf(1600));
        LocaleCodes.localeIds.put("in_sun", Integer.valueOf(1601));
        LocaleCodes.localeIds.put("cs", Integer.valueOf(1700));
        LocaleCodes.localeIds.put("hi", Integer.valueOf(1800));
        // Hyphenated keys such as hi-abc sit beside underscore keys such as hi_DE. Both are
        // literal strings, so a caller must pass exactly the form listed, and "hi_abc" would miss.
        LocaleCodes.localeIds.put("hi-abc", Integer.valueOf(1073743625));
        LocaleCodes.localeIds.put("hi-en", Integer.valueOf(1802));
        LocaleCodes.localeIds.put("hi_DE", Integer.valueOf(1803));
        LocaleCodes.localeIds.put("el", Integer.valueOf(1900));
        LocaleCodes.localeIds.put("uk", Integer.valueOf(2000));
        LocaleCodes.localeIds.put("hu", Integer.valueOf(2100));
        LocaleCodes.localeIds.put("vi", Integer.valueOf(2200));
        LocaleCodes.localeIds.put("nl", Integer.valueOf(2300));
        // nl_BE gets 2302, while af on the next line takes 2301, so values are not assigned in
        // line order and the next free number cannot be read off the last line.
        LocaleCodes.localeIds.put("nl_BE", Integer.valueOf(2302));
        LocaleCodes.localeIds.put("af", Integer.valueOf(2301));
        LocaleCodes.localeIds.put("ro", Integer.valueOf(2400));
        LocaleCodes.localeIds.put("ro_MD", Integer.valueOf(2401));
        LocaleCodes.localeIds.put("bg", Integer.valueOf(2500));
        LocaleCodes.localeIds.put("sl", Integer.valueOf(2600));
        LocaleCodes.localeIds.put("hr", Integer.valueOf(2700));
        LocaleCodes.localeIds.put("nb", Integer.valueOf(2800));
        // This empty-string put replaces the earlier 0 for "" and is itself replaced by the next
        // empty-string put. For any nonempty key, lines like this change nothing a lookup can see.
        LocaleCodes.localeIds.put("", Integer.valueOf(2801));
        LocaleCodes.localeIds.put("ms_MY", Integer.valueOf(2900));
        LocaleCodes.localeIds.put("ms_BN", Integer.valueOf(2901));
        LocaleCodes.localeIds.put("ms_SG", Integer.valueOf(2902));
        LocaleCodes.localeIds.put("ms_PSE", Integer.valueOf(2903));
        LocaleCodes.localeIds.put("ms_MEO", Integer.valueOf(2904));
        LocaleCodes.localeIds.put("ms_SMI", Integer.valueOf(2905));
        LocaleCodes.localeIds.put("ms_VKT", Integer.valueOf(2906));
        LocaleCodes.localeIds.put("ms_MFP", Integer.valueOf(2907));
        LocaleCodes.localeIds.put("ms_XMM", Integer.valueOf(2908));
        LocaleCodes.localeIds.put("ms_MAX", Integer.valueOf(2909));
        LocaleCodes.localeIds.put("ms_PMY", Integer.valueOf(2910));
        LocaleCodes.localeIds.put("ms_JAX", Integer.valueOf(2911));
        LocaleCodes.localeIds.put("ms_MFB", Integer.valueOf(2912));
        LocaleCodes.localeIds.put("sr", Integer.valueOf(3000));
        LocaleCodes.localeIds.put("sr-ru", Integer.valueOf(3001));
        LocaleCodes.localeIds.put("kk", Integer.valueOf(3100));
        LocaleCodes.localeIds.put("uz", Integer.valueOf(3200));
        LocaleCodes.localeIds.put("be_BY", Integer.valueOf(3300));
        LocaleCodes.localeIds.put("sk", Integer.valueOf(3400));
        // az_AZ is put here with 3500 and again below with 4400. The later put wins, so
        // getLocaleId("az_AZ") returns 4400 and 3500 is returned for no key.
        LocaleCodes.localeIds.put("az_AZ", Integer.valueOf(3500));
        LocaleCodes.localeIds.put("si_LK", Integer.valueOf(3600));
        LocaleCodes.localeIds.put("ur", Integer.valueOf(3700));
        LocaleCodes.localeIds.put("ur-abc", Integer.valueOf(1073745526));
        LocaleCodes.localeIds.put("", Integer.valueOf(3701));
        LocaleCodes.localeIds.put("bn_IN", Integer.valueOf(3800));
        LocaleCodes.localeIds.put("bn-abc", Integer.valueOf(1073745625));
        LocaleCodes.localeIds.put("bn-en", Integer.valueOf(3802));
        LocaleCodes.localeIds.put("ne_NP", Integer.valueOf(3900));
        LocaleCodes.localeIds.put("ne_IN", Integer.valueOf(3901));
        LocaleCodes.localeIds.put("jv", Integer.valueOf(4000));
        LocaleCodes.localeIds.put("an", Integer.valueOf(4100));
        LocaleCodes.localeIds.put("as_IN", Integer.valueOf(4200));
        LocaleCodes.localeIds.put("ast", Integer.valueOf(4300));
        // Second put for az_AZ; this 4400 replaces the 3500 set above.
        LocaleCodes.localeIds.put("az_AZ", Integer.valueOf(4400));
        LocaleCodes.localeIds.put("ba", Integer.valueOf(4500));
        LocaleCodes.localeIds.put("bo", Integer.valueOf(-2147479048));
        LocaleCodes.localeIds.put("br", Integer.valueOf(4700));
        LocaleCodes.localeIds.put("brx", Integer.valueOf(4800));
        LocaleCodes.localeIds.put("bs", Integer.valueOf(4900));
        LocaleCodes.localeIds.put("kok", Integer.valueOf(5000));
        // kok-ka takes a new hundred, 5100, instead of a variant number under kok's 5000, so the
        // stepping pattern is not a rule for hyphenated keys.
        LocaleCodes.localeIds.put("kok-ka", Integer.valueOf(5100));
        LocaleCodes.localeIds.put("ks", Integer.valueOf(5200));
        LocaleCodes.localeIds.put("", Integer.valueOf(5201));
        LocaleCodes.localeIds.put("mai", Integer.valueOf(5300));
        LocaleCodes.localeIds.put("kn", Integer.valueOf(5400));
        LocaleCodes.localeIds.put("kn-abc", Integer.valueOf(1073747225));
        LocaleCodes.localeIds.put("mni_IN", Integer.valueOf(5500));
        LocaleCodes.localeIds.put("ml_IN", Integer.valueOf(5600));
        LocaleCodes.localeIds.put("ml-abc", Integer.valueOf(1073747425));
        LocaleCodes.localeIds.put("mk", Integer.valueOf(5700));
        LocaleCodes.localeIds.put("mr_IN", Integer.valueOf(5800));
        LocaleCodes.localeIds.put("mr-abc", Integer.valueOf(1073747625));
        LocaleCodes.localeIds.put("mg", Integer.valueOf(5900));
        LocaleCodes.localeIds.put("lv", Integer.valueOf(6000));
        LocaleCodes.localeIds.put("lt", Integer.valueOf(6100));
        LocaleCodes.localeIds.put("lo_LA", Integer.valueOf(-2147477448));
        LocaleCodes.localeIds.put("ky", Integer.valueOf(6300));
        LocaleCodes.localeIds.put("km_KH", Integer.valueOf(-2147477248));
        LocaleCodes.localeIds.put("ka_GE", Integer.valueOf(6500));
        LocaleCodes.localeIds.put("iw", Integer.valueOf(6600));
        LocaleCodes.localeIds.put("is", Integer.valueOf(6700));
        LocaleCodes.localeIds.put("hy", Integer.valueOf(6800));
        LocaleCodes.localeIds.put("ca", Integer.valueOf(6900));
        LocaleCodes.localeIds.put("ce", Integer.valueOf(7000));
        LocaleCodes.localeIds.put("ceb", Integer.valueOf(7100));
        LocaleCodes.localeIds.put("doi", Integer.valueOf(7200));
        LocaleCodes.localeIds.put("eo", Integer.valueOf(7300));
        LocaleCodes.localeIds.put("et_EE", Integer.valueOf(7400));
        LocaleCodes.localeIds.put("eu_ES", Integer.valueOf(7500));
        LocaleCodes.localeIds.put("fa", Integer.valueOf(7600));
        LocaleCodes.localeIds.put("ga", Integer.valueOf(7700));
        LocaleCodes.localeIds.put("gl_ES", Integer.valueOf(7800));
        LocaleCodes.localeIds.put("gu", Integer.valueOf(7900));
        LocaleCodes.localeIds.put("gu-abc", Integer.valueOf(1073749725));
        // my_ZG's value is one above my_MM's, the same plus-one variant step the positive ids use.
        LocaleCodes.localeIds.put("my_MM", Integer.valueOf(-2147475648));
        LocaleCodes.localeIds.put("my_ZG", Integer.valueOf(-2147475647));
        LocaleCodes.localeIds.put("or", Integer.valueOf(8100));
        LocaleCodes.localeIds.put("pa", Integer.valueOf(8200));
        LocaleCodes.localeIds.put("", Integer.valueOf(8201));
        LocaleCodes.localeIds.put("sa", Integer.valueOf(8300));
        LocaleCodes.localeIds.put("sat", Integer.valueOf(8400));
        LocaleCodes.localeIds.put("sd", Integer.valueOf(8500));
        LocaleCodes.localeIds.put("sd-ar", Integer.valueOf(8501));
        LocaleCodes.localeIds.put("sw", Integer.valueOf(8600));
        LocaleCodes.localeIds.put("sq", Integer.valueOf(8700));
        LocaleCodes.localeIds.put("ta_IN", Integer.valueOf(8800));
        LocaleCodes.localeIds.put("ta-abc", Integer.valueOf(1073750625));
        LocaleCodes.localeIds.put("te_IN", Integer.valueOf(8900));
        LocaleCodes.localeIds.put("te-abc", Integer.valueOf(1073750725));
        // This repeats the earlier th entry with the same value, so the map is left as it was.
        LocaleCodes.localeIds.put("th", Integer.valueOf(-2147482348));
        // th_NT and th_ST take the values one and two above th's.
        LocaleCodes.localeIds.put("th_NT", Integer.valueOf(-2147482347));
        LocaleCodes.localeIds.put("th_ST", Integer.valueOf(-2147482346));
        LocaleCodes.localeIds.put("tt", Integer.valueOf(9100));
        LocaleCodes.localeIds.put("ug_CN", Integer.valueOf(9200));
        // ak and the empty string both get 9300 on consecutive lines, but the empty-string value
        // is overwritten later, so after loading only ak holds 9300.
        LocaleCodes.localeIds.put("ak", Integer.valueOf(9300));
        LocaleCodes.localeIds.put("", Integer.valueOf(9300));
        // Each of the following empty-string puts overwrites the single "" entry, so this whole
        // run leaves just one key behind, and the map's size is far smaller than the number of put
        // lines.
        LocaleCodes.localeIds.put("", Integer.valueOf(9400));
        LocaleCodes.localeIds.put("ber", Integer.valueOf(9600));
        LocaleCodes.localeIds.put("ber_EN", Integer.valueOf(9601));
        LocaleCodes.localeIds.put("", Integer.valueOf(9700));
        LocaleCodes.localeIds.put("", Integer.valueOf(9800));
        LocaleCodes.localeIds.put("", Integer.valueOf(9900));
        LocaleCodes.localeIds.put("", Integer.valueOf(10000));
        LocaleCodes.localeIds.put("", Integer.valueOf(10100));
        LocaleCodes.localeIds.put("", Integer.valueOf(10200));
        LocaleCodes.localeIds.put("", Integer.valueOf(10300));
        LocaleCodes.localeIds.put("", Integer.valueOf(10400));
        LocaleCodes.localeIds.put("", Integer.valueOf(10500));
        LocaleCodes.localeIds.put("", Integer.valueOf(10600));
        LocaleCodes.localeIds.put("", Integer.valueOf(10700));
        LocaleCodes.localeIds.put("", Integer.valueOf(10800));
        LocaleCodes.localeIds.put("", Integer.valueOf(10900));
        LocaleCodes.localeIds.put("", Integer.valueOf(11000));
        LocaleCodes.localeIds.put("", Integer.valueOf(-2147472547));
        // ha_GH gets a negative id, while ha_NG on the next line gets 11200. The empty-string put
        // after it repeats 11200 before that too is replaced.
        LocaleCodes.localeIds.put("ha_GH", Integer.valueOf(-2147472546));
        LocaleCodes.localeIds.put("ha_NG", Integer.valueOf(11200));
        LocaleCodes.localeIds.put("", Integer.valueOf(11200));
        LocaleCodes.localeIds.put("", Integer.valueOf(11300));
        LocaleCodes.localeIds.put("", Integer.valueOf(11400));
        LocaleCodes.localeIds.put("", Integer.valueOf(11500));
        LocaleCodes.localeIds.put("", Integer.valueOf(11700));
        LocaleCodes.localeIds.put("", Integer.valueOf(11900));
        LocaleCodes.localeIds.put("", Integer.valueOf(12000));
        LocaleCodes.localeIds.put("", Integer.valueOf(12100));
        LocaleCodes.localeIds.put("", Integer.valueOf(12200));
        LocaleCodes.localeIds.put("", Integer.valueOf(12300));
        LocaleCodes.localeIds.put("", Integer.valueOf(12400));
        LocaleCodes.localeIds.put("", Integer.valueOf(12500));
        LocaleCodes.localeIds.put("", Integer.valueOf(12600));
        LocaleCodes.localeIds.put("", Integer.valueOf(12700));
        LocaleCodes.localeIds.put("", Integer.valueOf(12800));
        LocaleCodes.localeIds.put("", Integer.valueOf(12900));
        LocaleCodes.localeIds.put("", Integer.valueOf(13000));
        LocaleCodes.localeIds.put("", Integer.valueOf(13001));
        LocaleCodes.localeIds.put("", Integer.valueOf(13200));
        LocaleCodes.localeIds.put("", Integer.valueOf(13300));
        LocaleCodes.localeIds.put("", Integer.valueOf(13400));
        LocaleCodes.localeIds.put("", Integer.valueOf(13500));
        LocaleCodes.localeIds.put("", Integer.valueOf(13600));
        LocaleCodes.localeIds.put("", Integer.valueOf(13700));
        LocaleCodes.localeIds.put("", Integer.valueOf(13800));
        LocaleCodes.localeIds.put("", Integer.valueOf(13900));
        LocaleCodes.localeIds.put("", Integer.valueOf(14000));
        LocaleCodes.localeIds.put("", Integer.valueOf(14100));
        LocaleCodes.localeIds.put("", Integer.valueOf(14200));
        LocaleCodes.localeIds.put("", Integer.valueOf(14300));
        LocaleCodes.localeIds.put("", Integer.valueOf(14400));
        LocaleCodes.localeIds.put("", Integer.valueOf(14500));
        LocaleCodes.localeIds.put("", Integer.valueOf(14600));
        LocaleCodes.localeIds.put("", Integer.valueOf(14700));
        LocaleCodes.localeIds.put("", Integer.valueOf(14800));
        LocaleCodes.localeIds.put("", Integer.valueOf(14900));
        // ja_JP and ko join the other negative ids. A caller that treats any value below 1 as "not
        // found" would wrongly reject them, because only exactly 0 marks a miss.
        LocaleCodes.localeIds.put("ja_JP", Integer.valueOf(-2147468648));
        LocaleCodes.localeIds.put("ko", Integer.valueOf(-2147468548));
        LocaleCodes.localeIds.put("", Integer.valueOf(15200));
        LocaleCodes.localeIds.put("", Integer.valueOf(15300));
        LocaleCodes.localeIds.put("", Integer.valueOf(15400));
        LocaleCodes.localeIds.put("", Integer.valueOf(15500));
        LocaleCodes.localeIds.put("", Integer.valueOf(15600));
        LocaleCodes.localeIds.put("", Integer.valueOf(15700));
        LocaleCodes.localeIds.put("", Integer.valueOf(15800));
        LocaleCodes.localeIds.put("tg", Integer.valueOf(15900));
        // This is the last put for the empty string. From here on "" maps to 16000, so
        // getLocaleId("") returns 16000 rather than the 0 from the first line, and the result
        // looks the same as a real hit.
        LocaleCodes.localeIds.put("", Integer.valueOf(16000));
        // The four zh keys hold negative values within a few of each other, and their line order
        // is not their value order: zh_TW is listed last but sits between zh_CN and zh_HK.
        LocaleCodes.localeIds.put("zh_CN", Integer.valueOf(-2147467548));
        LocaleCodes.localeIds.put("zh_HK", Integer.valueOf(-2147467545));
        LocaleCodes.localeIds.put("zh_HK_quick", Integer.valueOf(-2147467544));
        LocaleCodes.localeIds.put("zh_TW", Integer.valueOf(-2147467546));
        LocaleCodes.localeIds.put("mni-me", Integer.valueOf(16200));
        LocaleCodes.localeIds.put("sat-ol", Integer.valueOf(16300));
        // miniIN, superminiIN, mini_fr and mini_sw take large positive values apart from the
        // hundreds-stepped ids, each one above the last. Like every other entry, they are returned
        // exactly as stored.
        LocaleCodes.localeIds.put("miniIN", Integer.valueOf(536890912));
        // EMOJIT is an upper-case key, so the lookup matches only that exact spelling.
        LocaleCodes.localeIds.put("EMOJIT", Integer.valueOf(268435567));
        LocaleCodes.localeIds.put("superminiIN", Integer.valueOf(536890913));
        LocaleCodes.localeIds.put("am", Integer.valueOf(17000));
        LocaleCodes.localeIds.put("min", Integer.valueOf(17100));
        LocaleCodes.localeIds.put("mad", Integer.valueOf(17200));
        LocaleCodes.localeIds.put("bug", Integer.valueOf(17300));
        // bjn, ace and ban hold 17600, 17500 and 17400, the reverse of their line order; only the
        // key-to-value pairs matter for lookup.
        LocaleCodes.localeIds.put("bjn", Integer.valueOf(17600));
        LocaleCodes.localeIds.put("ace", Integer.valueOf(17500));
        LocaleCodes.localeIds.put("ban", Integer.valueOf(17400));
        LocaleCodes.localeIds.put("ku_IQ", Integer.valueOf(17700));
        LocaleCodes.localeIds.put("ku_IR", Integer.valueOf(17800));
        // These en_ keys also appear in KeyboardLayoutIds with ids 89 to 95. Here they map to
        // 17900 to 18500, so the same string yields a different number depending on which table is
        // read.
        LocaleCodes.localeIds.put("en_AU", Integer.valueOf(17900));
        LocaleCodes.localeIds.put("en_CA", Integer.valueOf(18000));
        LocaleCodes.localeIds.put("en_KE", Integer.valueOf(18100));
        LocaleCodes.localeIds.put("en_NG", Integer.valueOf(18200));
        LocaleCodes.localeIds.put("en_PH", Integer.valueOf(18300));
        LocaleCodes.localeIds.put("en_AF", Integer.valueOf(18400));
        LocaleCodes.localeIds.put("en_TT", Integer.valueOf(18500));
        LocaleCodes.localeIds.put("mini_fr", Integer.valueOf(536890914));
        // mini_sw is the last put, so no later line can override any value above; a new entry
        // added after it would override an existing key of the same name.
        LocaleCodes.localeIds.put("mini_sw", Integer.valueOf(536890915));
    }
}
