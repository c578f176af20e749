/*
 * Shows the correction settings loaded from prefs_correction and keeps "next_word_prediction"
 * enabled or disabled to match the auto-correction threshold. The check runs on resume and again
 * on every shared-preference change, and each change of a listed key is logged as an event. The
 * change listener registered in onCreate is removed in onDestroy.
 */
package com.brirevel.kb.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.brirevel.kb.R;
import com.brirevel.kb.annotations.NoProguard;
import com.brirevel.kb.widget.ListPreferenceItem;

import app.ui.BasePreferenceFragment;
import com.brirevel.kb.common.statistic.EventLogger;
import base.keyboard.common.prefs.PrefHelper;

@NoProguard
public class SettingsCorrectionFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public SharedPreferences mSharedPrefs;

    /**
     * Despite its name, hasOnKey is true when the threshold value equals the "off" index string;
     * only then is next-word prediction disabled, and any other value enables it.
     */
    private void ensureConsistencyOfAutoCorrectionSettings() {
        String index = getString(R.string.auto_correction_threshold_mode_index_off);
        boolean hasOnKey = ((ListPreferenceItem) findPreference("auto_correction_threshold")).value.toString().equals(index);
        if (hasOnKey) {
            setPreferenceEnabled("next_word_prediction", false);
        } else {
            setPreferenceEnabled("next_word_prediction", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_correction);
        // The event values below are read through this default instance, while the listener is
        // registered on the PreferenceManager's own shared preferences.
        mSharedPrefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void resetTitle() {
        super.resetTitle();
        getActivity().setTitle(R.string.settings_screen_correction);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecking here makes a threshold change made while the screen was away show in the
        // enabled state.
        ensureConsistencyOfAutoCorrectionSettings();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The check runs before the switch, for every key, including keys that have no case below.
        ensureConsistencyOfAutoCorrectionSettings();
        switch (key) {
            case "auto_correction_threshold":
                // The threshold is logged as its stored string, or "-1" when no value is stored.
                EventLogger.logEvent(200073, mSharedPrefs.getString(key, "-1"));
                break;
            case "next_word_prediction":
                EventLogger.logEvent(200077, String.valueOf(mSharedPrefs.getBoolean(key, false)));
                break;
            case "show_suggestions":
                // This case does three things: it logs "true" or "false", copies the value into
                // "key_user_open_auto_correction", and logs it again as "1" or "0"; for example,
                // turning suggestions on logs "true" and "1".
                boolean enable = mSharedPrefs.getBoolean(key, false);
                EventLogger.logEvent(200074, String.valueOf(enable));
                PrefHelper.putBoolean(getActivity(), "key_user_open_auto_correction", enable);
                EventLogger.logEvent(300016, enable ? "1" : "0");
                break;
            case "pref_key_use_personalized_dicts":
                EventLogger.logEvent(200075, String.valueOf(mSharedPrefs.getBoolean(key, false)));
                break;
            case "pref_key_use_contacts_dict":
                EventLogger.logEvent(200076, String.valueOf(mSharedPrefs.getBoolean(key, false)));
                break;
            case "pref_key_block_potentially_offensive":
                EventLogger.logEvent(200078, String.valueOf(mSharedPrefs.getBoolean(key, false)));
                break;
            default:
                break;
        }
    }
}
