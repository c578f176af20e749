/*
 * Hosts a RankingListFragment in fragment_container and reports how the screen was entered.
 * Navigating back goes through onBackPressed and then sends a statistic.
 */
package com.brirevel.kb.ranking.view.container;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;

import app.ui.BaseActivity;

import ranking.RankingListFragment;

import recommend.FacebookPromo;

public class RankingTagActivity extends BaseActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_new);

        // Added only on first creation; after recreation, the fragment manager restores the
        // existing fragment, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, new RankingListFragment(), "rm.a0");
            // Unlike commit, commitAllowingStateLoss does not throw if the state has already been
            // saved.
            transaction.commitAllowingStateLoss();
        }

        StatisticHelper.reportEntryType(getIntent());
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onNavigationBack() {
        onBackPressed();
        // The statistic is sent after the back handling has run.
        StatisticHelper.report(200219, null);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        String facebookUrl = FacebookPromo.FACEBOOK_URL;
    }

}
