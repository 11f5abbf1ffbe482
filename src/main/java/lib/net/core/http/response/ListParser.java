/*
 * Each upstream item is read as an envelope, then its data as a List of itemClass.
 */
package lib.net.core.http.response;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/** Turns the server's reply text into a ListResult whose data is a list of T (empty, never null). */
public class ListParser<T> implements ObservableTransformer<Object, ListResult<T>> {

    private final Class<T> itemClass;

    public ListParser(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    @Override
    public ObservableSource<ListResult<T>> apply(Observable<Object> upstream) {
        return upstream.map(body -> {
            ListResult<T> result = new ListResult<>();
            JsonElement data = ResponseParser.readEnvelope(body, result);
            // getParameterized builds List<itemClass>, so Gson makes items of that class rather
            // than maps.
            List<T> list = ResponseParser.parse(data, TypeToken.getParameterized(List.class, itemClass).getType());
            // Missing or null data gives an empty list. The list is also copied into the hidden
            // ApiResult.data, so code that holds the result as ApiResult, such as
            // ResultTransformer, sees the same list.
            result.data = list != null ? list : new ArrayList<>();
            ((ApiResult) result).data = result.data;
            return result;
        });
    }
}
