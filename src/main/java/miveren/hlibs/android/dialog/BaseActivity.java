/*
 * Base activity that applies the theme from ThemeManager before each layout is set, then makes the
 * window full width and only as tall as its content. The static block queries the theme mode once,
 * when the class loads.
 */
package miveren.hlibs.android.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import app.register.theme.ThemeManager;

public class BaseActivity extends AppCompatActivity {
    static {
        ThemeManager.getThemeMode();
    }
    @Override
    public void setContentView(int layoutResID) {
        ThemeManager.applyTheme(this);
        super.setContentView(layoutResID);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
