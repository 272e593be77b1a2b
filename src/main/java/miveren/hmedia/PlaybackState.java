/*
 * Static state shared by the activities for the whole process: the playlists array, the cast
 * target and a counter object, with helpers that load and save them through SharedPreferences.
 * Each saved change calls incrementCounter, which bumps a per-key count and persists it for the
 * sync.
 */
package miveren.hmedia;

import android.content.SharedPreferences;
import android.widget.TextView;

import app.util2.JsonUtils;

import com.google.android.youtube.player.YouTubePlayer;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaybackState {


    public static YouTubePlayer youTubePlayer;
    public static YouTubePlayer.PlayerStateChangeListener playerListener;
    public static TextView titleView;
    /**
     * Each entry is an object with "name" and "list"; loadPlaylists replaces the whole array.
     */
    public static JSONArray playlists = new JSONArray();
    public static JSONObject cloudbaseData;
    public static Boolean isEnabled = false;
    public static int counter;
    /**
     * An empty string means no cast target.
     */
    public static String castId = "";
    // Player state: 0 stopped, 2 playing.
    public static int status;
    public static boolean repeat;


    /**
     * An empty or malformed stored string makes the parse throw and leaves playlists unchanged, so
     * before any playlist is saved it stays the empty list it starts as.
     */
    public static void loadPlaylists(SharedPreferences preferences) {
        String json = preferences.getString("__key.playlist", "");
        try {
            playlists = new JSONArray(json);
        } catch (Exception ignored) {

        }
    }


    public static void savePlaylists(SharedPreferences preferences) {
        preferences.edit().putString("__key.playlist", playlists.toString()).apply();
    }

    public static void loadCloudbaseData(SharedPreferences preferences) {
        String json = preferences.getString("_cloudbase_key", "");
        cloudbaseData = JsonUtils.parseJsonObject(json);
    }

    /**
     * Drops the first two characters of the key, so "__key.playlist" becomes "key.playlist", whose
     * count goes for example from 3 to 4 and is saved under _cloudbase_key.
     */
    public static void incrementCounter(SharedPreferences preferences, String syncKey) {
        String key = syncKey.substring(2);

        int count = JsonUtils.getInt(cloudbaseData, key) + 1;

        cloudbaseData = JsonUtils.put(cloudbaseData, key, count);
        preferences.edit().putString("_cloudbase_key", cloudbaseData.toString()).apply();
    }
}
