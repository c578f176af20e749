// Stand-in for the Chinese pinyin/handwriting engine. The real one is the native library
// "chinese_ime", which is not in the source tree and can't be had: this keeps the strokes it is
// sent, but recognising them needs the native code, so trackAppend answers with status -1 (error)
// and CNMgr never reports the engine ready.
package com.brirevel.kb.dictionary.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ChineseIme {
    public static final int STATUS_ERROR = -1;

    private static ChineseIme session;

    public final List<PointVector> strokes = new ArrayList<>();

    public static synchronized ChineseIme sessionOpen() {
        if (session == null) session = new ChineseIme();
        return session;
    }

    public static synchronized void sessionClose() {
        if (session != null) session.strokes.clear();
        session = null;
    }

    public void clickClear() {
        strokes.clear();
    }

    public Result trackAppend(PointVector[] vectors) {
        strokes.addAll(Arrays.asList(vectors));
        return new Result(STATUS_ERROR, null, null);
    }

    public Result clickMore() {
        return new Result(STATUS_ERROR, null, null);
    }
}
