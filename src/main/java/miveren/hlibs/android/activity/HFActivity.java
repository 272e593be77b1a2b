package miveren.hlibs.android.activity;

import android.app.Activity;

/**
 * Plain framework activity base, for screens that set up their own window.
 */
public class HFActivity extends Activity {
}
