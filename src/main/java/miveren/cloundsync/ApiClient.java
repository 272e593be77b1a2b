/*
 * Sends form-style POST requests to the sync server and hands each reply to the caller as a parsed
 * JSONObject. The endpoint name is appended to SyncSettings.baseUrl. requestWithKey signs a
 * request by putting the "u" and "h" credential rows in front of the caller's parameters. The
 * shared authKey field holds the credentials that other classes pass in.
 */
package miveren.cloundsync;

import android.content.Context;

import app.util2.Callback;
import app.util2.HttpClient;
import app.util2.JsonUtils;

import miveren.cloundsync.models.AuthKey;

import org.json.JSONObject;

public class ApiClient {
    /**
     * Starts as a new AuthKey and is replaced by the one loadAuthKey reads from storage; the sync
     * code reads this field at the time of each request.
     */
    public static AuthKey authKey = new AuthKey();

    /**
     * Plain concatenation with no separator added, so the name must fit straight after the end of
     * baseUrl.
     */
    public static String buildUrl(String url) {
        return SyncSettings.baseUrl + url;
    }

    public static void loadAuthKey(Context context) {
        authKey = AuthKey.Load(context);
    }

    public static void request(String url, String[][] params, Callback<JSONObject> callback, Runnable runnable) {
        HttpClient.post(buildUrl(url), params, response -> callback.accept(JsonUtils.parseJsonObject(response)), runnable);
    }

    public static void requestWithKey(String url, String[][] params, AuthKey key, Callback<JSONObject> callback, Runnable runnable) {
        HttpClient.post(buildUrl(url), addAuthParams(key, params), response -> callback.accept(JsonUtils.parseJsonObject(response)), runnable);
    }

    // Puts the user and hash entries in front of the request parameters.
    public static String[][] addAuthParams(AuthKey authKey, String[][] params) {
        // Example: one parameter pair gives a three-row array holding u, h and then that pair.
        String[][] authParams = new String[params.length + 2][2];
        authParams[0] = new String[]{"u", authKey.u};
        authParams[1] = new String[]{"h", authKey.h};
        // Only the row references are copied, so the result shares the caller's inner arrays.
        System.arraycopy(params, 0, authParams, 2, params.length);
        return authParams;
    }

}
