/*
 * Builds a drawable from a resource and sets its bounds to a square sized for the screen's
 * horizontal density.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

public class ViewDroid {

    public static Drawable getDraw(int res, int srcDpi, Context ct) {
        Drawable drawable = ContextCompat.getDrawable(ct, res);
        // xdpi is a float, so the ratio keeps its fraction; srcDpi 24 on a 320 xdpi screen gives
        // round(24 * 2.0) = 48.
        int scaledSize = Math.round(srcDpi * (ct.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        drawable.setBounds(0, 0, scaledSize, scaledSize);
        return drawable;
    }
}
