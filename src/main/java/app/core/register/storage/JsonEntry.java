package app.core.register.storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose put needs no try: a rejected value is left out.
 */
public class JsonEntry extends JSONObject {
    @Override
    public JSONObject put(String name, int value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            return this;
        }
    }

    @Override
    public JSONObject put(String name, Object value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            return this;
        }
    }
}
