/*
 * Posts work to the main looper so toasts can be requested from any thread. Both runOnMainThread
 * and postToMainThread post rather than run directly, so even on the main thread the runnable runs
 * later.
 */
package app.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {


    public static void showLongToast(Context context, String message, boolean run) {
        runOnMainThread(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    public static void runOnMainThread(Runnable runnable) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // A new Handler on the main looper is created for each call.
        handler.post(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    public static void showShortToast(Context context, String message) {
        runOnMainThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
