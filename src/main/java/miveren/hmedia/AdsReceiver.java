/*
 * Starts VideoActivity with the received broadcast's action, adding FLAG_ACTIVITY_NEW_TASK because
 * the receiver's context has no task to start an activity in.
 */
package miveren.hmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import miveren.hmedia.Activity.VideoActivity;

public class AdsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent videoIntent = new Intent(context, VideoActivity.class);
        videoIntent.setAction(intent.getAction());
        videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(videoIntent);
    }
}
