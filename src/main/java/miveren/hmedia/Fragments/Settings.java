/*
 * Builds the settings screen from three preference resources and keeps the repeat-mode switch in
 * step with the "repeat_mode" register, which stores "1" for on and an empty string for off. When
 * the about screen opens, it wires up that screen's message and email preferences and fills in the
 * version summary.
 */
package miveren.hmedia.Fragments;

import android.os.Bundle;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.PreferenceScreen;

import app.register.GlobalRegister;
import app.core.register.mail.MailSender;
import app.messages.MessageHelper;

import miveren.hlibs.android.activity.HChangesActivity;
import miveren.hlibs.android.activity.HPreferenceFragment;
import miveren.hmedia.R;

public class Settings extends HPreferenceFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.hn_build_changes);
        addPreferencesFromResource(R.xml.repeat);
        addPreferencesFromResource(R.xml.hn_configure_about);

        this.registerButton("st_changes", HChangesActivity.class);

        /*preference*/
        SwitchPreference switchPreference = (SwitchPreference) findPreference("pre_rp_mode");
        // Any non-empty stored value shows the switch as on, not just "1".
        switchPreference.setChecked(!GlobalRegister.readRegister("repeat_mode", getContext()).equals(""));
        switchPreference.setOnPreferenceChangeListener( (preference, newValue) -> {
                GlobalRegister.writeRegister("repeat_mode", (boolean)newValue?"1":"", getContext());
                // Returning true lets the switch keep its new state.
                return true;
        });

    }

    @Override
    public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
        super.onNavigateToScreen(preferenceScreen);
        // This runs on every navigation to the about screen, so its buttons are registered again
        // each time.
        if(preferenceScreen.getKey().equals("st_about")){
            this.registerButton("st_send_mess", preference -> MessageHelper.showToast(getContext(), "100000000000000"));
            this.registerButton("st_send_email", preference ->
                MailSender.sendMail(new String[]{"feedback@mail.example"}, "Feedback "+getContext().getPackageName(), "", "Send a feedback", getContext()));
            this.findPreference("st_version").setSummary("1.0.172___release(172)");
        }
    }

}
