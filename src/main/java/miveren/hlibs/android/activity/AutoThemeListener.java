/*
 * Forwards every check change of the auto-theme switch to SettingActivity.setAutoTheme, which
 * stores the theme mode and locks or unlocks the dark switch.
 */
package miveren.hlibs.android.activity;

import android.widget.CompoundButton;

public final class AutoThemeListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingActivity activity;

    public AutoThemeListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.activity.setAutoTheme(button, isChecked);
    }
}
