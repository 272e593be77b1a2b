/*
 * Builds explicit intents for an activity in another package: one to pick a nearby device and one
 * to send text to a chosen device id. The service offers no binding, because onBind returns null;
 * its behavior lies in the two static helpers.
 */
package app.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class NearbyDeviceLauncher extends Service {

    public static Intent createDevicePickerIntent() {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("example.services2", "example.services2.Activities.NearbyActivity");
        intent.setComponent(cn);
        // The caller must start this intent itself; it is only built here.
        intent.setAction("action_device_picker");
        return intent;
    }

    public static void sendText(Context c, String text, String deviceId) {
        // An empty id ends the call without sending; a null id throws here, outside the try.
        if (deviceId.equals("")) return;
        try {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("example.services2", "example.services2.Activities.NearbyActivity");
            intent.setComponent(cn);
            intent.setAction("action_device_send");
            if (!deviceId.equals(""))
                intent.putExtra("id", deviceId);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // Any failure to start the activity, such as the target package being absent, is
            // swallowed, so the caller gets no signal.
            c.startActivity(intent);
        }
        catch (Exception ignored) {}
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
