/*
 * Adapts broadcast delivery to a Callback: each Intent that reaches onReceive is passed unchanged
 * to the callback given in the constructor, and the Context is ignored.
 */
package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util2.Callback;

public class IntentCallbackReceiver extends BroadcastReceiver {
    private Callback<Intent> callback;
    public IntentCallbackReceiver(Callback<Intent> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.callback.accept(intent);
    }
}
