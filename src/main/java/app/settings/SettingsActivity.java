/*
 * Settings screen that takes all behavior unchanged from HPreferenceActivity.
 */
package app.settings;

import miveren.hlibs.android.activity.HPreferenceActivity;

public class SettingsActivity extends HPreferenceActivity {

}
