package com.minovik.entity.browser;

import java.util.List;

import tracker.TrackerUtils;

/** A browser suggestion that carries impression tracker URLs, fired once when it is shown. */
public class ImpressionSug extends BaseBrowserSug {
    public List<String> impUrls;
    public boolean impReported;

    public void requestImp() {
        if (impReported) {
            return;
        }
        impReported = true;
        TrackerUtils.report(impUrls);
    }
}
