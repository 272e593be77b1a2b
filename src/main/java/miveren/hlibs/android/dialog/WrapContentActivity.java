/*
 * Base activity for dialog-like screens. After the layout is set, it makes the window full width
 * and as tall as its content, and stops touches outside the window from closing it.
 */
package miveren.hlibs.android.dialog;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class WrapContentActivity extends AppCompatActivity {
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setFinishOnTouchOutside exists from Honeycomb on; older versions clear
        // FLAG_WATCH_OUTSIDE_TOUCH instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }
}
