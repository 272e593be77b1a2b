package app.messages;

import android.content.Context;

public class MessageHelper {

    /**
     * Only a short toast is offered; this just delegates to ToastHelper.
     */
    public static void showToast(Context c, String message) {
        ToastHelper.showShortToast(c, message);
    }

}
