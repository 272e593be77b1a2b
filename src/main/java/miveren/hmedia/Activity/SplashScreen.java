/*
 * Launch screen: loads the stored auth key, asks for storage and microphone permissions, and opens
 * Main and finishes only when the result is PERMISSION_GRANTED.
 */
package miveren.hmedia.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import miveren.cloundsync.ApiClient;
import miveren.hlibs.android.activity.HRequestPermission;

public class SplashScreen extends HRequestPermission {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before Main opens, because Main's menu reads ApiClient.authKey.
        ApiClient.loadAuthKey(this);
        /*Request permission to use voice input*/
        this.setPermissions(new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        }, (Integer result) ->
        {
            if (result == PackageManager.PERMISSION_GRANTED) {
                this.startActivityAndFinish(Main.class);
            }
        });
    }
}
