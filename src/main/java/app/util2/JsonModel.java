/*
 * Base for models whose fields are copied to and from JSON by reflection, matching each key to a
 * field's name. The JSONObject constructor fills the subclass's fields; toJSONObject and the
 * static getJsonObject build a new JSONObject from field values instead of using the object this
 * class extends.
 */
package app.util2;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class JsonModel extends JSONObject {
    public JsonModel() {
        super();
    }

    public JsonModel(String src) {
        // Unparsable text becomes an empty object, so every field keeps its default.
        this(JsonUtils.parseJsonObject(src));
    }

    public JsonModel(JSONObject src) {
        // Fill each declared field from the key named after the last dot-separated part of the field name
        for (Field f : this.getClass().getDeclaredFields()) {
            f.setAccessible(true);

            try {
                var parts = StringUtils.splitLiteral(f.getName(), ".");
                var key = parts[parts.length - 1];
                f.set(this, src.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static JSONObject getJsonObject(Object object) {
        JSONObject json = new JSONObject();
        for (Field f : object.getClass().getDeclaredFields()) {
            f.setAccessible(true);

            try {
                json.put(f.getName(), f.get(object));
            } catch (Exception e) {
            }
        }
        return json;
    }

    public static String jsonEncode(Object object) {
        return getJsonObject(object).toString();
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        for (Field f : this.getClass().getDeclaredFields()) {
            f.setAccessible(true);

            try {
                json.put(f.getName(), f.get(this));
            } catch (Exception e) {
            }
        }
        return json;
    }

    public String toJSONString() {
        return this.toJSONObject().toString();
    }
}
