package miveren.hlibs.android.activity;

/**
 * Base of preference screens.
 */
public class HPreferenceActivity extends HActivity {
}
