/*
 * Builds long Snackbars whose bottom margin is offset by the navigation bar height, and hides the
 * soft keyboard for the given view. The bar height is read once from the platform dimen resource
 * and cached for later calls.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class HBar {
    /**
     * -1 marks not yet read; every stored value is 0 or more, so the lookup runs once per process,
     * using the first context passed in.
     */
    private static int cachedNavigationBarHeight = -1;

    public static Snackbar Make(String message, View view, Context context) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackBarView.getLayoutParams();

        // Subtracts the bar height from the bottom margin; for example, a margin of 0 with a 48 px
        // bar gives -48.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                params.bottomMargin - getNavigationBarHeight(context));
        snackBarView.setLayoutParams(params);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return snackbar;
    }

    public static int getNavigationBarHeight(Context context) {
        if (cachedNavigationBarHeight == -1) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                cachedNavigationBarHeight = resources.getDimensionPixelSize(resourceId);
            } else {
                // Set to zero when the platform has no such resource, so the cache is still
                // filled.
                cachedNavigationBarHeight = 0;
            }
        }
        return cachedNavigationBarHeight;
    }
}
