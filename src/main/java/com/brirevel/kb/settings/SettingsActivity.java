package com.brirevel.kb.settings;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.brirevel.kb.R;

import app.ui.BaseActivity;

/**
 * The settings hub. The "SettingsActivity" extra names the settings fragment to show first
 * (simple name in this package, e.g. "SettingsMainFragment"); a group entry opens its fragment on
 * top, and back returns to the hub.
 */
public class SettingsActivity extends BaseActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    public static final String EXTRA_FRAGMENT = "SettingsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.item_text_settings);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            if (TextUtils.isEmpty(name) || name.indexOf('.') >= 0) {
                name = SettingsMainFragment.class.getSimpleName();
            }
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getClass().getPackage().getName() + "." + name);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, name).commit();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(pref.getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(pref.getKey()).commit();
        setTitle(pref.getTitle());
        return true;
    }
}
