/*
 * Forwards every check change of the dark-theme switch to SettingActivity.setDarkTheme, which
 * stores the theme mode and locks or unlocks the auto switch.
 */
package miveren.hlibs.android.activity;

import android.widget.CompoundButton;

public final class DarkThemeListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingActivity activity;

    public DarkThemeListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.activity.setDarkTheme(button, isChecked);
    }
}
