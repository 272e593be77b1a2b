/*
 * Reads and writes named cloud configuration entries for the running app, keyed by its package
 * name, through signed requests. When a request fails, the same callback receives null, so every
 * caller must treat null as failure.
 */
package miveren.cloundsync;

import android.content.Context;

import app.util2.Callback;

import miveren.cloundsync.models.AuthKey;

import org.json.JSONObject;

public class CloudConfig {
    public static void getConfig(Context context, String configName, AuthKey authKey, Callback<JSONObject> response) {
        ApiClient.requestWithKey("cloudbase.getConfigs", new String[][]{
                {"n", context.getPackageName()},
                {"c", configName}
        }, authKey, response::accept, () -> response.accept(null));
    }

    public static void setConfig(Context context, String configName, String data, AuthKey authKey, Callback<JSONObject> response) {
        // The value goes out as the "d" parameter exactly as given; no escaping is done here.
        ApiClient.requestWithKey("cloudbase.setConfigs", new String[][]{
                {"n", context.getPackageName()},
                {"c", configName},
                {"d", data}
        }, authKey, response::accept, () -> response.accept(null));
    }
}
