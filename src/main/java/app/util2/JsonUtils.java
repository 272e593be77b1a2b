/*
 * Wrappers around org.json that return a fallback instead of throwing JSONException: false, 0, "",
 * an empty JSONObject or an empty JSONArray, so a missing key looks the same as a stored fallback
 * value. shuffle, removeAt and toList build new containers, while putAt, append, put and putString
 * change and return the object passed in.
 */
package app.util2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * A null json, a missing key or a value that cannot be read as a boolean all give false.
     */
    public static Boolean getBoolean(JSONObject json, String key) {
        Boolean fallback = false;
        if (json == null) {
            return fallback;
        }
        try {
            return json.getBoolean(key);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static JSONArray parseJsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Returns a new array with the same elements in random order by shuffling an index list; the
     * input array is left unchanged.
     */
    public static JSONArray shuffle(JSONArray array) {
        JSONArray result = new JSONArray();
        List<Integer> indices = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            indices.add(i);
        }
        Collections.shuffle(indices);
        for (int i = 0; i < indices.size(); i++) {
            try {
                result.put(i, array.get(indices.get(i)));
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Copies every element except index into a new array; an index outside the range copies all of
     * them. Elements go through getJsonObjectAt, so any non-object element becomes an empty
     * JSONObject.
     */
    public static JSONArray removeAt(JSONArray array, int index) {
        JSONArray result = new JSONArray();
        int i = 0;
        while (i < array.length()) {
            if (i != index) {
                result = JsonUtils.append(result, JsonUtils.getJsonObjectAt(array, i));
            }

            ++i;
        }

        return result;
    }

    /**
     * Sets index i on the array itself and returns it; on failure the array comes back unchanged.
     */
    public static JSONArray putAt(JSONArray array, int i, Object value) {
        try {
            return array.put(i, value);
        } catch (Exception e) {
            return array;
        }
    }

    public static JSONArray append(JSONArray array, JSONObject json) {
        return array.put(json);
    }

    /**
     * Changes and returns the same object; a failed put leaves it as it was.
     */
    public static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (Exception e) {
            return json;
        }
    }

    public static JSONObject putString(JSONObject json, String key, String value) {
        try {
            return json.put(key, value);
        } catch (Exception e) {
            return json;
        }
    }

    public static Integer getInt(JSONObject json, String key) {
        Integer fallback = 0;
        if (json == null) {
            return fallback;
        }
        try {
            return json.getInt(key);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Same conversion as removeAt: a non-object element appears as an empty JSONObject, so the
     * list length always equals array.length().
     */
    public static List<JSONObject> toList(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(JsonUtils.getJsonObjectAt(array, i));
        }
        return list;
    }

    public static JSONObject parseJsonObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static JSONObject getJsonObjectAt(JSONArray array, int i) {
        try {
            return array.getJSONObject(i);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        try {
            return json.getJSONArray(key);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static String getStringAt(JSONArray array, int i) {
        try {
            return array.getString(i);
        } catch (Exception e) {
            return "";
        }
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        try {
            return json.getJSONObject(key);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String getString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * org.json get throws for a missing key, which gives false; a key holding JSONObject.NULL is a
     * non-null object and gives true. A null json also gives false.
     */
    public static boolean has(JSONObject json, String key) {
        try {
            if (json.get(key) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
