/*
 * Keeps the user settings JSON in a static field, loaded lazily from JsonFileStore under
 * "user_configs". Callers edit the object getConfig returns, then saveConfig writes it back.
 * initShowMoreFeature reveals two views and wires one to open SettingActivity.
 */
package miveren.hlibs.android.models;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.core.R;
import app.storage.JsonFileStore;
import app.util2.JsonUtils;

import miveren.hlibs.android.activity.SettingActivity;

import org.json.JSONObject;

public class UserConfigs {
    public static final String DEF_KEY_UCONFIG = "user_configs";
    public static final String DEF_KEY_BETATEST = "enable_betatest";
    public static JSONObject userconfigs = null;

    /**
     * Enable other user settings screen
     */
    public static void initShowMoreFeature(Context context) {
        // The context must be an AppCompatActivity whose layout holds both ids, or the cast or
        // setVisibility calls fail.
        AppCompatActivity activity = (AppCompatActivity) context;
        View btnShowMoreFeature = activity.findViewById(R.id.btnOtherSettings);
        View textShowMoreFeature = activity.findViewById(R.id.textViewShowMoreQuote);
        textShowMoreFeature.setVisibility(View.VISIBLE);
        btnShowMoreFeature.setVisibility(View.VISIBLE);
        btnShowMoreFeature.setOnClickListener(v -> {
            context.startActivity(new Intent(context, SettingActivity.class));
        });
    }

    public static boolean isBetaTest(Context context) {
        // Goes through getConfig, so the first call loads the settings from storage.
        return JsonUtils.getBoolean(getConfig(context), DEF_KEY_BETATEST);
    }

    public static JSONObject getConfig(Context context) {
        // Loads once; later calls return the same object until reloadConfig replaces it.
        if (userconfigs == null) {
            userconfigs = new JsonFileStore(context).loadJsonObject(DEF_KEY_UCONFIG);
        }
        return userconfigs;
    }

    /**
     * Writes the cached object as it is, without reloading.
     */
    public static void saveConfig(Context context) {
        new JsonFileStore(context).saveJson(DEF_KEY_UCONFIG, userconfigs);
    }

    /**
     * An instance method, though it replaces the shared static cache for every caller.
     */
    public JSONObject reloadConfig(Context context) {
        userconfigs = new JsonFileStore(context).loadJsonObject(DEF_KEY_UCONFIG);
        return userconfigs;
    }
}
