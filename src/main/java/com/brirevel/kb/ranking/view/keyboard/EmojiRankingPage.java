package com.brirevel.kb.ranking.view.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevel.kb.common.redpoint.RedPointManager;
import com.brirevel.kb.emotion.R;

import app.ranking.EmojiRankingManager;
import emoji.history.EmojiViewProvider;
import emoji.history.MessengerEmojiPage;

/**
 * The emoji ranking tab: the crown head above a grid of the campaign's ranked emojis. Tapping
 * the crown stops its shake and clears its red point.
 */
public final class EmojiRankingPage extends MessengerEmojiPage {
    public final Context pageContext;
    public LinearLayout headView;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.clearAnimation();
            RedPointManager.instance.clearRedPoint(pageContext, "subcandidate_emoji_ranking_crown");
        }
    };

    public EmojiRankingPage(Context context) {
        super(EmojiViewProvider.instance.getScene(context),
                EmojiRankingManager.getInstance().getRankingEmojis(), "ranking", "ranking");
        pageContext = context;
    }

    @Override
    public View createView(Context context) {
        if (headView == null) {
            headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_emoji_head_view, null);
        }
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        if (headView.getParent() != null) {
            ((LinearLayout) headView.getParent()).removeView(headView);
        }
        page.addView(headView);
        page.addView(super.createView(context), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return page;
    }
}
