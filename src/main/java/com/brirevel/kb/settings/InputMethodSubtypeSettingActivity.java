package com.brirevel.kb.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import com.brirevel.kb.kdblayout.KbdLayoutActivity;
import com.brirevel.kb.kdblayout.LayoutWrapper;
import app.ui.BaseActivity;
import config.AppConfig2;
import imeconfig.LocaleUtil;
import subtype.ImeInfo;

/**
 * The languages screen: every language the keyboard ships, checked when enabled. Checking a
 * language enables it, unchecking disables it; the current language always stays enabled. A long
 * press opens the language's keyboard layouts (KbdLayoutActivity); the layouts picked there are stored.
 */
public class InputMethodSubtypeSettingActivity extends BaseActivity {
    public ListView listView;
    /** KbdLayoutActivity's add mode (103 is its change mode). */
    public static final int REQUEST_ADD_LAYOUT = 102;
    public final List<ImeInfo> languages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ImeInfo info = languages.get(position);
            if (listView.isItemChecked(position)) {
                AppConfig2.addLanguage(info.id);
                DictionaryUtils.downloadLanguage(info.localeTag, null);
            } else {
                AppConfig2.resetLanguage(info, null);
            }
            refresh();
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            KbdLayoutActivity.start(this, REQUEST_ADD_LAYOUT, languages.get(position).id);
            return true;
        });
        setContentView(listView);
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String subtypeName = data.getStringExtra("subtype_name");
        List<String> layouts = new ArrayList<>();
        for (Object wrapper : (List<?>) data.getSerializableExtra("layout_list")) {
            layouts.add(((LayoutWrapper) wrapper).layout);
        }
        AppConfig2.saveLayoutList(subtypeName, layouts, LocaleUtil.isMultiLocale(subtypeName));
    }

    /** Shows the languages with their enabled state as AppConfig2 has it now. */
    public void refresh() {
        languages.clear();
        languages.addAll(AppConfig2.getImeInfos());
        List<String> names = new ArrayList<>();
        for (ImeInfo info : languages) {
            names.add(info.getDisplayName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < languages.size(); i++) {
            listView.setItemChecked(i, AppConfig2.isAdded(languages.get(i).id));
        }
    }

    /** The piano skin draws its keys over the QWERTY rows: it fits a language (locale tag) that types in QWERTY. */
    public static boolean isPianoSupported(String localeTag) {
        for (ImeInfo info : AppConfig2.getImeInfos()) {
            if (info.localeTag.equals(localeTag) && Arrays.asList(info.layouts).contains("QWERTY")) {
                return true;
            }
        }
        return false;
    }

    /** A layout the piano skin draws its keys over (QWERTY); other layouts get a hint when picked under it. */
    public static boolean isSpecialVariant(String variant) {
        return "QWERTY".equals(variant);
    }

    /** One enabled language with the layout it types with, as a row of the keyboard's language menu. */
    public static class SubtypeItem {
        public final ImeInfo info;
        public String language;
        public String variant;
        public String displayName;
        public boolean selected;
        /** A locked row can't change its layout. */
        public boolean locked;

        public SubtypeItem(ImeInfo info) {
            this.info = info;
            this.locked = info == null || info.layouts.length < 2;
        }
    }
}
