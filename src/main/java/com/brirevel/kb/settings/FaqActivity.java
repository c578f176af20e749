/*
 * Shows FAQ entries in an expandable list. onCreate builds four items from string resources and
 * hands them to FaqAdapter, which also serves as the group click listener. Overrides supply the
 * settings base layout and the back icon.
 */
package com.brirevel.kb.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;

import faq.FaqAdapter;
import faq.FaqItems;
import app.ui.BaseActivity;

import java.util.ArrayList;

public class FaqActivity extends BaseActivity {
    public FaqAdapter adapter;
    public Resources resources;
    public ExpandableListView listView;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        reapplyTitleLayout();
        listView = findViewById(R.id.elv_faq);
        // A null group indicator removes the default expand arrow from each group.
        listView.setGroupIndicator(null);
        // Cached in the field on first use and reused for the strings below.
        if (resources == null) {
            resources = getResources();
        }
        // Left raw because it holds both QuestionItem and ResourceItem entries, each built as an
        // inner instance of a new FaqItems; insertion order is display order.
        ArrayList list = new ArrayList<>();
        // Unlike questions 3 and 4, this one is given no answer resource id.
        list.add(new FaqItems().new QuestionItem(resources.getString(R.string.faq_text_question2)));
        list.add(new FaqItems().new QuestionItem(resources.getString(R.string.faq_text_question3), R.string.faq_text_answer3));
        list.add(new FaqItems().new ResourceItem(R.string.item_text_font));
        list.add(new FaqItems().new QuestionItem(resources.getString(R.string.faq_text_question4), R.string.faq_text_answer4));
        adapter = new FaqAdapter(FaqActivity.this, list);
        listView.setAdapter(adapter);
        // The adapter decides what a tap on a group header does.
        listView.setOnGroupClickListener(adapter);
        StatisticHelper.reportEntryType(getIntent());
    }

    @Override
    public final void inflateBaseLayout() {
        setContentViewDirect(R.layout.layout_settings_base_activity);
    }

    @Override
    public final int getBackIconResId() {
        return R.drawable.actionbar_settings_back_icon_rtl;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
