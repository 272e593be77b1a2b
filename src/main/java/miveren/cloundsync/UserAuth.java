/*
 * Logs in and registers users with unsigned requests. On success the callback receives only the
 * "data" object of the reply, and the error runnable is handed on as the request's failure path.
 */
package miveren.cloundsync;

import app.util2.Callback;
import app.util2.JsonUtils;

import org.json.JSONObject;

public class UserAuth {
    public static void login(String user, String pass, Callback<JSONObject> response, Runnable error) {
        ApiClient.request("users.Login", new String[][]{
                {"username", user}, {"password", pass}
        }, r -> response.accept(JsonUtils.getJsonObject(r, "data")), error);
    }

    public static void register(String user, String mail, String pass, Callback<JSONObject> response, Runnable error) {
        ApiClient.request("users.Register", new String[][]{
                {"username", user}, {"email", mail}, {"password", pass}
        }, r -> response.accept(JsonUtils.getJsonObject(r, "data")), error);
    }
}
