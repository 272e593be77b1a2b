/*
 * Subclass screens call setPermissions, which drops the permissions already granted. If none are
 * left, the callback runs at once. Otherwise the system dialog is shown, and
 * onRequestPermissionsResult later folds the answers for each permission into one code.
 * startActivityAndFinish opens the next screen and removes this one from the back stack.
 */
package miveren.hlibs.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import app.util2.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and calls back once: PERMISSION_GRANTED when all are
 * granted, PERMISSION_DENIED otherwise.
 */
public class HRequestPermission extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult checks, so results for any other request code
     * are ignored.
     */
    private static final int PERMISSION_REQUEST = 1;
    private Callback<Integer> permissionCallback;

    public void setPermissions(String[] permissions, Callback<Integer> callback) {
        // The callback is stored before the request because the answer only arrives later, in
        // onRequestPermissionsResult.
        permissionCallback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.accept(PackageManager.PERMISSION_GRANTED);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) return;
        // An empty result means the request was cancelled.
        int result = grantResults.length == 0 ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        // A single refusal makes the whole result denied. For example, results granted and denied
        // give PERMISSION_DENIED.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) result = PackageManager.PERMISSION_DENIED;
        }
        permissionCallback.accept(result);
    }

    public void startActivityAndFinish(Class<?> activity) {
        startActivity(new Intent(this, activity));
        finish();
    }
}
