/*
 * Static shortcut that forwards a context and message to HToast.Make.
 */
package miveren.hlibs.android.display;

import android.content.Context;

public class Toast {

    public static void Make(Context context, String message) {
        HToast.Make(context, message);
    }
}
