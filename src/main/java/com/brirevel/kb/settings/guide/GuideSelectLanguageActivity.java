/*
 * Lets the user pick keyboard languages during setup, then moves on to skin selection. onCreate
 * builds a LanguageListAdapter from the "area" intent extra and shows it in a RecyclerView. The
 * apply button's onClick reads the adapter's selectedItems, originalItems and resultBuilder,
 * rewrites the language configuration through AppConfig2 and logs the result. It then opens either
 * SkinIndexActivity or GuideSelectSkinActivity. The activity finishes itself in onStop, so it does
 * not stay in the back stack once hidden.
 */
package com.brirevel.kb.settings.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import com.brirevel.kb.skins.SkinIndexActivity;
import com.brirevel.kb.util.AppStateUtils;

import java.util.AbstractCollection;

import app.ui.BaseActivity;
import monitor.ClickTracker;
import config.AppConfig2;
import subtype.ImeInfo;
import ym.LanguageListAdapter;
import ym.LanguageListAdapter.LanguageItem;

public class GuideSelectLanguageActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView languageList;
    public LanguageListAdapter languageAdapter;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lifecycleHelper.onPageCreate();

        setContentView(R.layout.activity_guide_select_language);

        Intent intent = getIntent();

        // Null when the extra is missing; it is passed to the adapter unchanged.
        String cur = intent.getStringExtra("area");
        languageAdapter = new LanguageListAdapter(
                this,
                cur
        );

        languageList = findViewById(R.id.list);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        SimpleItemAnimator animator = (SimpleItemAnimator) languageList.getItemAnimator();
        // Turning off change animations stops the RecyclerView from cross-fading a row each time
        // it is rebound after a selection change.
        animator.setSupportsChangeAnimations(false);
        languageList.setAdapter(languageAdapter);

        Button applyButton = findViewById(R.id.apply);
        applyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onViewClicked(view);
        int id = view.getId();
        if (id == R.id.apply) {
            LanguageListAdapter adapter = languageAdapter;
            AbstractCollection<LanguageItem> integers = adapter.selectedItems;
            StringBuilder s = adapter.resultBuilder;
            // With nothing selected, the logged value is "none" and the language configuration is
            // left untouched.
            if (integers.size() == 0) {
                s.append("none");
            } else {
                // Every originally listed language is reset first, so only the selected ones are
                // added back below.
                for (LanguageItem languageItem1 : adapter.originalItems) {
                    AppConfig2.resetLanguage(languageItem1.info, null);
                }
                for (LanguageItem languageItem : integers) {
                    // Each id is followed by a comma, and deleteCharAt removes the last one after
                    // the loop; e.g. selections en and fr log "en,fr".
                    s.append(languageItem.info.id).append(',');
                    ImeInfo language = languageItem.info;
                    AppConfig2.addLanguage(language.id);
                    // switchIme runs for each selected language in turn, so the last one iterated
                    // is the last switch made.
                    AppConfig2.switchIme(language, null, false);
                    DictionaryUtils.downloadLanguage(language.localeTag, null);
                }
                // Saved once after all additions rather than once per language.
                AppConfig2.save();
                s.deleteCharAt(s.length() - 1);
            }
            EventLogger.logEvent(200324, s.toString());

            if (AppStateUtils.shouldOpenSkinIndex()) {
                Intent intent = new Intent(this, SkinIndexActivity.class);
                intent.putExtra("extra_entry_type", 0);
                // NEW_TASK with CLEAR_TOP clears anything above an existing SkinIndexActivity; the
                // other branch continues the guide with the skin-selection step.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, GuideSelectSkinActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        finish();
    }
}
