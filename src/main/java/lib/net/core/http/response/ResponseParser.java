/*
 * readEnvelope and parse are shared with ListParser and ModelParser, so all three read code, msg
 * and data the same way. Each upstream item is turned into text with String.valueOf before
 * parsing.
 */
package lib.net.core.http.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Turns the server's reply text into an ApiResult. With a class, data is parsed into that class;
 * without one, data keeps Gson's plain form (maps, lists, strings, numbers).
 */
public class ResponseParser<T> implements ObservableTransformer<Object, ApiResult> {

    /**
     * Package-visible, so the two other parsers use the same instance.
     */
    static final Gson GSON = new Gson();

    private final Class<T> dataClass;

    public ResponseParser() {
        this(null);
    }

    public ResponseParser(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public ObservableSource<ApiResult> apply(Observable<Object> upstream) {
        return upstream.map(body -> {
            ApiResult result = new ApiResult();
            JsonElement data = readEnvelope(body, result);
            // With Object.class, Gson gives maps, lists, strings, booleans and doubles, so data
            // {"n":1} becomes a map holding 1.0.
            result.data = parse(data, dataClass != null ? dataClass : Object.class);
            return result;
        });
    }

    /** Fills code and msg of result from the reply and returns its data element (may be null). */
    static JsonElement readEnvelope(Object body, ApiResult result) {
        // Text that is not a JSON object makes parsing throw, which fails the stream.
        JsonObject json = JsonParser.parseString(String.valueOf(body)).getAsJsonObject();
        // A missing or null code is read as 0, so {"msg":"ok"} counts as success.
        result.code = json.has("code") && !json.get("code").isJsonNull() ? json.get("code").getAsInt() : 0;
        // "message" is read only when there is no "msg" key, and a null or missing one gives "".
        JsonElement msg = json.has("msg") ? json.get("msg") : json.get("message");
        result.msg = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
        JsonElement data = json.get("data");
        // JSON null is returned as Java null, so parse then yields null.
        return data == null || data.isJsonNull() ? null : data;
    }

    static <R> R parse(JsonElement data, Type type) {
        return data == null ? null : GSON.fromJson(data, type);
    }
}
