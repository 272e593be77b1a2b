package app.core.android;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceStarter {
    /**
     * From Android O a background start must be a foreground service, which the service then
     * confirms with startForeground.
     */
    public static void start(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
