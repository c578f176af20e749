/*
 * Shows the mybox tips layout; any other behaviour comes from BaseActivity.
 */
package com.brirevel.kb.ranking.view.container;

import android.os.Bundle;

import com.brirevel.kb.R;

import app.ui.BaseActivity;

public class RankingTipsActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_mybox_tips);
    }
}
