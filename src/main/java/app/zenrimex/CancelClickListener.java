/*
 * On each click, logs event 220237 with a RecommendManager parameter saying whether the current
 * input text is null or empty; the click does nothing else here.
 */
package app.zenrimex;

import android.view.View;

import com.brirevel.kb.common.statistic.EventLogger;

import com.minovik.business.data.sug.SugUtils;

import recommend.RecommendManager;

public final class CancelClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        String text = SugUtils.getCurrentInputText();
        boolean isEmpty = text == null || text.length() == 0;
        EventLogger.logEvent(220237, RecommendManager.emptyInputParam(isEmpty));
    }
}
