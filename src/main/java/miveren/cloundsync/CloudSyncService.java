/*
 * Keeps "__"-prefixed preference values in step with the cloud, using per-key version numbers. An
 * intent sets the sync direction in SyncSettings.syncState and starts syncData. syncData loads the
 * cloud "keyset" map, compares it with the local map saved under "_cloudbase_key" and pushes one
 * upload or download job per key onto a stack. processStack runs the jobs one at a time, each
 * starting from the previous request's callback. When the stack is empty it saves the merged
 * version map, uploads it as the new keyset unless the run is download-only, and broadcasts a data
 * change.
 */
package miveren.cloundsync;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.storage.RandomStrings;
import app.util2.DeviceName;
import app.util2.JsonUtils;

import miveren.cloundsync.Activity.SyncDataChoose;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class CloudSyncService extends IntentService {
    /**
     * Assigned at the start of each onHandleIntent, before syncData runs, and read later by the
     * request callbacks.
     */
    private SharedPreferences preferences;

    public CloudSyncService() {
        super("SyncData Service");
    }

    private void syncData() {
        CloudConfig.getConfig(this, "keyset", ApiClient.authKey, response -> {
            if (response == null) return;
            // The keyset reaches the client as a string with escaped quotes, so each \" is turned
            // back into " before the string is parsed as JSON.
            JSONObject json = JsonUtils.parseJsonObject(JsonUtils.getString(response, "data").replace("\\\"", "\""));
            // Stays empty when no device has yet written a keyset, and this later forces an upload
            // run.
            String cloudDevice = JsonUtils.getString(json, "__sync_device");

            Map<String, ?> map = preferences.getAll();
            JSONObject commonVersionKey = JsonUtils.parseJsonObject(preferences.getString("_cloudbase_key", ""));
            if (JsonUtils.getString(commonVersionKey, "__sync_device").equals("")) {
                // On a first run the device gets a marker made of its name and four random
                // alphanumeric characters. The marker is stored in the version map that is saved
                // at the end.
                commonVersionKey = JsonUtils.put(commonVersionKey, "__sync_device", DeviceName.getDeviceName() + RandomStrings.randomAlphanumeric(4));
            }
            Stack<JSONObject> stack = new Stack<>();
            List<String> keyLocal = new ArrayList<>();

            for (String name : map.keySet()) {
                if (name.startsWith("__")) {
                    String data = preferences.getString(name, "");
                    // The cloud config name is the preference name without its "__" prefix;
                    // keyLocal collects these names for the cloud-only pass below.
                    String key = name.substring(2);
                    keyLocal.add(key);

                    if (!JsonUtils.has(commonVersionKey, key) && SyncSettings.syncState != 2) {
                        // A local value with no recorded version starts at version 1 and is
                        // uploaded, except in a download-only run.
                        commonVersionKey = JsonUtils.put(commonVersionKey, key, 1);

                        stack.add(JsonUtils.put(JsonUtils.put(JsonUtils.put(new JSONObject(), "key", key), "data", data), "mode", 1));
                        continue;
                    }
                    int savedVersion = JsonUtils.getInt(commonVersionKey, key);
                    int cloudVersion = JsonUtils.getInt(json, key);
                    // Cloud is newer: the value is fetched and the cloud number is recorded.
                    // Example: saved 3, cloud 5 gives a download and a saved 5. The local value
                    // goes along, for a run forced to upload (state 1).
                    if (cloudVersion > savedVersion) {
                        stack.add(JsonUtils.put(JsonUtils.put(JsonUtils.put(new JSONObject(), "key", key), "data", data), "mode", SyncSettings.syncState == 0 ? 2 : SyncSettings.syncState));
                        commonVersionKey = JsonUtils.put(commonVersionKey, key, cloudVersion);
                    } else if (savedVersion > cloudVersion) {
                        // Local is newer: the value is uploaded and the saved number is kept.
                        // Example: saved 5, cloud 3 gives an upload. A nonzero syncState overrides
                        // the mode, so a download-only run fetches instead. Equal numbers queue no
                        // job.
                        stack.add(JsonUtils.put(JsonUtils.put(JsonUtils.put(new JSONObject(), "key", key), "data", data), "mode", SyncSettings.syncState == 0 ? 1 : SyncSettings.syncState));
                    }
                }
            }

            // Keys found only in the cloud are fetched unless the run is forced to upload (state
            // 1). "__"-prefixed cloud keys such as "__sync_device" and keys without a version
            // number are not fetched.
            if (json.length() != 0 && SyncSettings.syncState != 1) {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!keyLocal.contains(key) && !key.startsWith("__") && JsonUtils.getInt(json, key) > 0) {
                        // A download job has no "data" field; the version number comes straight
                        // from the cloud map.
                        stack.add(JsonUtils.put(JsonUtils.put(new JSONObject(), "key", key), "mode", 2));
                        commonVersionKey = JsonUtils.put(commonVersionKey, key, JsonUtils.getInt(json, key));
                    }
                }
            }
            if (stack.size() > 0) {
                // The job modes are already fixed at this point, so these changes only decide how
                // processStack finishes. When the cloud has no device marker, the upload state set
                // here overrides the download state.
                if (keyLocal.size() == 0) SyncSettings.syncState = 2;
                if (cloudDevice.equals("")) SyncSettings.syncState = 1;
                processStack(stack, commonVersionKey);
            } else {
                // With no jobs, nothing is saved or sent, and later plain sync runs decide per key
                // again.
                SyncSettings.syncState = 1;
            }
        });
    }

    // Handles one entry at a time (mode 1 uploads, mode 2 downloads); each request continues with the next entry.
    private void processStack(Stack<JSONObject> stack, JSONObject commonVersionKey) {
        if (stack.size() > 0) {
            // Stack order is last in, first out, so jobs run in the reverse order they were added.
            JSONObject json = stack.pop();
            String key = JsonUtils.getString(json, "key");
            // An entry without a recorded version is removed from the keyset and skipped without
            // a request.
            if (JsonUtils.getInt(commonVersionKey, key) < 1) {
                commonVersionKey.remove(key);
                processStack(stack, commonVersionKey);
                return;
            }

            if (JsonUtils.getInt(json, "mode") == 1) {
                if (JsonUtils.getInt(commonVersionKey, key) > 0) {
                    // The result is ignored: even a failed upload (null) moves on to the next job.
                    CloudConfig.setConfig(this, key, JsonUtils.getString(json, "data"), ApiClient.authKey, result -> {
                        processStack(stack, commonVersionKey);
                    });
                }
            } else if (JsonUtils.getInt(json, "mode") == 2) {
                CloudConfig.getConfig(this, key, ApiClient.authKey, response -> {
                    // Every backslash is stripped from the downloaded value before it is stored
                    // under the "__"-prefixed key. A failed request (null) keeps the local value.
                    if (response != null) preferences.edit().putString("__" + JsonUtils.getString(json, "key"), JsonUtils.getString(response, "data").replace("\\", "")).apply();
                    processStack(stack, commonVersionKey);
                });
            }
        } else {
            // A download-only run saves the version map locally and switches syncState to upload,
            // but does not send the keyset to the cloud.
            if (SyncSettings.syncState == 2) {
                SyncSettings.syncState = 1;
                preferences.edit().putString("_cloudbase_key", commonVersionKey.toString()).apply();
                sendBroadcast(new Intent("cloudsync.sync.DATA_CHANGE"));
            } else {
                // The local copy is saved and the broadcast sent inside the callback, after the
                // keyset request finishes, whether or not it succeeded.
                CloudConfig.setConfig(this, "keyset", commonVersionKey.toString(), ApiClient.authKey, result -> {
                    preferences.edit().putString("_cloudbase_key", commonVersionKey.toString()).apply();
                    sendBroadcast(new Intent("cloudsync.sync.DATA_CHANGE"));
                });
            }

        }
    }

    @Override
    public void onCreate() {
        // From API 26 the service runs in the foreground, using its own notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_service";
            String channelName = "Sync Data";
            // IMPORTANCE_NONE together with PRIORITY_MIN keeps the notification from being shown
            // prominently.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            Notification notification = notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(Drawables.ic_cloud_upload)
                    .setPriority(NotificationCompat.PRIORITY_MIN).build();

            // The notification is posted under id 101; the dismiss actions below clear it with
            // cancelAll.
            startForeground(101, notification);
        }
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (intent != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            switch (intent.getAction()) {
                case "act.dissmiss":
                    manager.cancelAll();
                    break;
                // Opens the choice screen and passes along the two device names it received.
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service.
                case "act.choose.services": {
                    manager.cancelAll();
                    String cloudDevice = intent.getStringExtra("CLOUD_DEV");
                    String localDevice = intent.getStringExtra("LOCAL_DEV");
                    Intent prefIntent = new Intent(this, SyncDataChoose.class);
                    prefIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    prefIntent.putExtra("CLOUD_DEV", cloudDevice);
                    prefIntent.putExtra("LOCAL_DEV", localDevice);
                    startActivity(prefIntent);
                    break;
                }
                case "act.online":
                    // Forces a download run. The state is set before the logout check, so it stays
                    // set even when no sync happens.
                    SyncSettings.syncState = 2;
                    manager.cancelAll();
                    if (ApiClient.authKey.isLogout()) return;
                    syncData();
                    break;
                case "act.this.device":
                    // Forces an upload run, also set before the logout check.
                    SyncSettings.syncState = 1;
                    manager.cancelAll();
                    if (ApiClient.authKey.isLogout()) return;
                    syncData();
                    break;
                case "sync_configs":
                    // Uses whatever sync direction is currently set.
                    if (ApiClient.authKey.isLogout()) return;
                    syncData();
                    break;
                default:
                    // An unknown action is only logged, using the package name as the tag.
                    Log.w(getPackageName(), intent.getAction());
            }
        }
    }
}
