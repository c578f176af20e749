/*
 * Shows a two-tab screen, "Recommended" and "Top", where each tab is a CustomAreaFragment built
 * for a different request URL, under an action bar with back and box buttons and a clickable
 * header image. onCreate wires the views, starts a background tab-data load whose continuation
 * runs on the UI thread, and then builds the fragment list, pager adapter and custom tab views.
 * The position order of tabTitles, the fragments list and the created tabs must stay the same,
 * because the adapter and the tab loop both index them by position.
 */
package com.brirevel.kb.skins;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bolts.Task;

import com.google.android.material.tabs.TabLayout;
import com.brirevel.kb.R;
import com.brirevel.kb.cloudinput.CloudInputUtils;
import com.brirevel.kb.skins.customskin.CustomSkinActivity;
import com.brirevel.kb.widget.ViewPagerFixed;

import d.k.a.q;
import d.k.a.v;

import app.ApiConfig.ApiUrls;
import app.ime.core.account.ActivityResultHolder;
import app.ime.core.account.ActivityResultListener;
import app.ime.core.base.BaseSkinActivity;
import com.brirevel.kb.common.statistic.EventLogger;
import app.ime.core.skins.ActionBarBackListener;
import app.ime.core.skins.CustomAreaFragment;
import app.ime.core.skins.ImeSwitchHelper;
import app.ime.core.skins.MyBoxClickListener;
import app.ime.core.skins.TabDataCallable;
import app.ime.core.skins.TabDataContinuation;
import app.ime.core.skins.TabSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class CustomAreaActivity extends BaseSkinActivity {
    /**
     * Titles are matched to fragments by index, so entry 0 goes with the recommend fragment and
     * entry 1 with the top fragment; the array length also sets how many tabs the loop in onCreate
     * creates.
     */
    public String[] tabTitles = new String[]{"Recommended", "Top"};
    public ViewPagerFixed viewPager;
    public List<Fragment> fragments;
    public TabLayout tabLayout;
    public ImageView header;
    public View actionBar;

    /**
     * Opens this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomAreaActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the listener held by the ActivityResultHolder singleton; when none is
        // set, only the superclass sees it.
        ActivityResultListener listener = ActivityResultHolder.getInstance().resultListener;
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_area_layout);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
        actionBar = findViewById(R.id.in_actionbar);
        header = (ImageView) findViewById(R.id.header);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the switch helper reports not enabled, the click only calls enable and
                // stops, so the custom skin screen opens only on a later click once the check
                // passes.
                if (!ImeSwitchHelper.getInstance().isEnabled(CustomAreaActivity.this)) {
                    ImeSwitchHelper.getInstance().enable(CustomAreaActivity.this);
                    return;
                }
                Intent intent = new Intent(CustomAreaActivity.this, CustomSkinActivity.class);
                // The custom skin screen is told it was entered with entry value 1, and the
                // NEW_TASK flag is set before CloudInputUtils launches it.
                intent.putExtra("extra_entry", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CloudInputUtils.launchActivity(CustomAreaActivity.this, intent);
                EventLogger.logEvent(100660, null);
            }
        });
        // The tab data is fetched off the main thread, and the continuation runs on the UI thread
        // executor so it can touch views; the rest of onCreate does not wait for it.
        Task.callInBackground(new TabDataCallable(this))
                .continueWith(new TabDataContinuation(this), Task.UI_THREAD_EXECUTOR);

        ImageView backImageView = (ImageView) actionBar.findViewById(R.id.action_bar_icon);
        backImageView.setImageDrawable(getResources().getDrawable(R.drawable.actionbar_back_drawable));
        backImageView.setOnClickListener(new ActionBarBackListener(this));

        TextView locationTitle = (TextView) actionBar.findViewById(R.id.action_bar_title);
        locationTitle.setText("DIY Squad");

        ImageView boxImageView = (ImageView) actionBar.findViewById(R.id.action_bar_mybox);
        boxImageView.setOnClickListener(new MyBoxClickListener(this));

        // Both fragments get their URL in two ways: the first through newInstance, and the second
        // through a hand-built "request_url" argument holding TOP_URL.
        fragments = new ArrayList<>();
        fragments.add(CustomAreaFragment.newInstance(ApiUrls.RECOMMEND_URL));
        Bundle topArguments = new Bundle();
        topArguments.putString("request_url", ApiUrls.TOP_URL);
        Fragment topFragment = new CustomAreaFragment();
        topFragment.setArguments(topArguments);
        fragments.add(topFragment);

        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
        // A limit of 4 is above the two pages, so neither page is dropped when the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(4);
        CustomAreaPagerAdapter pagerAdapter = new CustomAreaPagerAdapter(o(), (ArrayList<Fragment>) fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.h();

        // One tab is made for each title, with an inflated mybox_tab_item view whose text is
        // upper-cased, so "Top" shows as "TOP".
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.g_2 tab = tabLayout.h();
            View customView = getLayoutInflater().inflate(R.layout.mybox_tab_item, null);
            tab.e = customView;
            tab.b();
            TextView textView = (TextView) customView.findViewById(R.id.textView);
            textView.setText(tabTitles[i].toUpperCase());
            tabLayout.a(tab, tabLayout.i.isEmpty());
        }

        viewPager.b(new TabLayout.h_2(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this,viewPager));
    }

    /**
     * Serves the fixed fragment list and title array by position; both are the activity's own
     * objects, passed in, not rebuilt.
     */
    public class CustomAreaPagerAdapter extends v {
        public ArrayList<Fragment> fragments = new ArrayList<>();
        public String[] titles;

        public CustomAreaPagerAdapter(q fm, ArrayList<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int c() {
            // Page count equals the fragment list size, 2 here; titles must have at least as many
            // entries or e(position) throws.
            return fragments.size();
        }

        @Override
        public CharSequence e(int position) {
            return titles[position];
        }

        @Override
        public Fragment m(int position) {
            return fragments.get(position);
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            // Pages are kept; nothing is destroyed here.
        }
    }
}
