package miveren.cloundsync.models;

import android.content.Context;
import android.preference.PreferenceManager;

import app.util2.JsonModel;

/**
 * The signed-in user name (u) and hash (h), kept as JSON in the default preferences under
 * "_user_auth". The fields have no initialisers, since JsonModel fills them first.
 */
public class AuthKey extends JsonModel {
    public String u;
    public String h;

    public AuthKey() {
        super();
    }

    public AuthKey(String u, String h) {
        super();
        this.u = u;
        this.h = h;
    }

    public AuthKey(String json) {
        super(json);
    }

    public static AuthKey Load(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("_user_auth", "");
        return json.isEmpty() ? new AuthKey() : new AuthKey(json);
    }

    public void Apply(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("_user_auth", toJSONString()).apply();
    }

    public boolean isLogout() {
        return u == null || u.isEmpty() || h == null || h.isEmpty();
    }
}
