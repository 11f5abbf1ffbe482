/*
 * Parses the text with org.json and turns each top-level value into its string form: number 5
 * becomes "5", true becomes "true", and a nested object or array becomes its JSON text. A JSON
 * null becomes a null map value. Malformed or non-object text throws JSONException to the caller.
 * The result is a HashMap, so its key order follows no rule.
 */
package com.gj.basemodule.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Reads a flat JSON object into a map of its keys to their values as text. */
public class JsonMapParser {
    public static Map<String, String> toMap(String json) throws JSONException {
        Map<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.isNull(key) ? null : String.valueOf(object.get(key)));
        }
        return map;
    }
}
