/*
 * Lets subclasses turn keyed preferences into buttons that either start an activity or run a
 * callback. A nested screen replaces the current one inside the same fragment.
 */
package miveren.hlibs.android.activity;

import android.content.Intent;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import app.util2.Callback;

/**
 * Preference fragment whose keyed preferences act as buttons. A nested screen opens in place.
 */
public abstract class HPreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Each click starts the given activity from this fragment's context.
     */
    public void registerButton(String key, Class<?> activity) {
        registerButton(key, preference -> startActivity(new Intent(getContext(), activity)));
    }

    public void registerButton(String key, Callback<Preference> callback) {
        // findPreference gives null for an unknown key, so the key must exist in the loaded
        // screen. Returning true marks the click as handled.
        findPreference(key).setOnPreferenceClickListener(preference -> {
            callback.accept(preference);
            return true;
        });
    }

    @Override
    public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
        setPreferenceScreen(preferenceScreen);
    }
}
