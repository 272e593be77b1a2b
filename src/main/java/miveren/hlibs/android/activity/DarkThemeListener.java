package miveren.hlibs.android.activity;

import android.widget.CompoundButton;

public final class DarkThemeListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingActivity activity;

    public DarkThemeListener(SettingActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.activity.setDarkTheme(button, isChecked);
    }
}
