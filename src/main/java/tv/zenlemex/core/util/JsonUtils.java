/*
 * Holds one Gson in a single static instance and reuses it for every conversion in both
 * directions.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

/** One shared Gson for turning objects into JSON text and back. */
public class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();

    private final Gson gson = new Gson();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        // Gson throws JsonSyntaxException on malformed text.
        return gson.fromJson(json, type);
    }
}
