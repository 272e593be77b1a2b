/*
 * Turns two taps on a view within a timeout into a single double-click action, using the view's
 * tag to mark a pending first tap.
 */
package miveren.hlibs.android.display;

import android.os.Handler;
import android.view.View;

import app.storage.ToastUtils;

public class DoubleClick {

    public static void registerHandle(View myView, Runnable doubleClickAction) {
        registerHandle(myView, doubleClickAction, 350);
    }

    public static void registerHandle(View myView, Runnable doubleClickAction, int timeout) {
        myView.setOnClickListener((View view) -> {
            // A non-null tag means a first tap is pending, and the view's own tag is overwritten.
            // With the default 350 ms, taps 200 ms apart run the action. At 400 ms apart the tag
            // is already cleared, so the second tap starts a new wait.
            if (myView.getTag() != null) {
                myView.setTag(null);
                doubleClickAction.run();
            } else {
                myView.setTag(true);
                new Handler().postDelayed(() -> {
                    ToastUtils.runOnMainThread(() -> {
                        myView.setTag(null);
                    });
                }, timeout);
            }
        });
    }
}
