// Stand-in for the Chinese engine's answer (native library "chinese_ime", not to be had):
// status (-1 = error), the pinyin being composed and the candidate words.
package com.brirevel.kb.dictionary.engine;

public final class Result {
    public final int status;
    public final String pinyin;
    public final String[] cands;

    public Result(int status, String pinyin, String[] cands) {
        this.status = status;
        this.pinyin = pinyin;
        this.cands = cands;
    }
}
