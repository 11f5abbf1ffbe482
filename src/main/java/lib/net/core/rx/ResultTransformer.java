/*
 * Sits after a parser in the chain. Only ApiResult items are checked; any other item passes
 * unchanged.
 */
package lib.net.core.rx;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import lib.net.core.http.response.ApiResult;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * Passes a successful item on. A reply with a non-zero code becomes an ApiException carrying the
 * code, message and data (an object's data as an org.json JSONObject, as the app's error handlers
 * read it); a transport failure becomes a NetworkException.
 */
public class ResultTransformer<T> implements ObservableTransformer<T, T> {
    private static final Gson GSON = new Gson();

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Errors are mapped after the check: an IOException from upstream becomes a
        // NetworkException with CODE_IO, and other errors pass as they are.
        return upstream.map(item -> {
            if (item instanceof ApiResult && ((ApiResult) item).code != 0) {
                ApiResult result = (ApiResult) item;
                throw new ApiException(result.code, result.msg, asJson(result.data));
            }
            return item;
        }).onErrorResumeNext((Throwable e) -> Observable.error(e instanceof IOException
                ? new NetworkException(NetworkException.CODE_IO, e.getMessage(), e) : e));
    }

    private static Object asJson(Object data) throws JSONException {
        // null and text stay as they are, and anything else is turned into JSON. Only a JSON
        // object becomes a JSONObject, so a map becomes a JSONObject while a list or number stays
        // as it was.
        String json = data == null || data instanceof CharSequence ? null : GSON.toJson(data);
        return json != null && json.startsWith("{") ? new JSONObject(json) : data;
    }
}
