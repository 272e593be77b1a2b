/*
 * Shows a long toast with a black background, 20 dp of padding on the sides and 10 dp on top and
 * bottom.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Toast;

public class HToast {
    public static void Make(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        int dps = 20;

        // At density 2.0, 20 dp becomes 40 px, giving 40 px left and right and 20 px top and
        // bottom.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
        toast.getView().setPadding(px, px/2, px, px/2);
        toast.getView().setBackgroundColor(Color.BLACK);
        toast.show();
    }
}
