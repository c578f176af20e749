package com.brirevel.kb.settings;

import android.os.Bundle;

import com.brirevel.kb.R;

import app.ui.BasePreferenceFragment;

/**
 * The settings hub's first page: one entry per settings group; the host opens the group's fragment.
 */
public class SettingsMainFragment extends BasePreferenceFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_main, rootKey);
    }

    @Override
    public void resetTitle() {
        super.resetTitle();
        getActivity().setTitle(R.string.item_text_settings);
    }
}
