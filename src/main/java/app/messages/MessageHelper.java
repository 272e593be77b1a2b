package app.messages;

import app.storage.ToastUtils;

import android.content.Context;

public class MessageHelper {

    /**
     * Only a short toast is offered; this just delegates to ToastUtils.
     */
    public static void showToast(Context c, String message) {
        ToastUtils.showShortToast(c, message);
    }

}
