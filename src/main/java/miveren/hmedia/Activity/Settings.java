/*
 * Settings screen whose root layout takes a swipe-back touch listener, so the user can leave it
 * with a gesture.
 */
package miveren.hmedia.Activity;

import android.os.Bundle;

import app.widgets.SwipeBackTouchListener;

import miveren.hlibs.android.activity.HActivity;
import miveren.hlibs.android.models.UserConfigs;
import miveren.hmedia.R;

public class Settings extends HActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        this.fixLayout(R.id.drawer_layout);
        // Shows the button that opens the theme and storage settings.
        UserConfigs.initShowMoreFeature(this);

        findViewById(R.id.layout).setOnTouchListener(new SwipeBackTouchListener(this));
    }
}
