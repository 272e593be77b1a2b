package miveren.hlibs.android.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import app.register.theme.ThemeManager;

import miveren.hlibs.android.models.UserConfigs;

/**
 * Base screen: the home button is shown and leaves the screen unless a subclass handles it, and
 * fixLayout picks the view that HBar snackbars attach to. The saved theme mode is applied first.
 */
public class HActivity extends AppCompatActivity {
    public View fixedView;

    public void fixLayout(int viewId) {
        fixedView = findViewById(viewId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UserConfigs.getConfig(this);
        ThemeManager.getThemeMode();
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
