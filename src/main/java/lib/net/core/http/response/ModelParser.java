/*
 * Reads each reply as an envelope, then its data as one dataClass object, which is null when data
 * is missing or JSON null.
 */
package lib.net.core.http.response;

import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/** Turns the server's reply text into a ModelResult whose data is one T. */
public class ModelParser<T> implements ObservableTransformer<Object, ModelResult<T>> {

    private final Class<T> dataClass;

    public ModelParser(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public ObservableSource<ModelResult<T>> apply(Observable<Object> upstream) {
        return upstream.map(body -> {
            ModelResult<T> result = new ModelResult<>();
            JsonElement data = ResponseParser.readEnvelope(body, result);
            // Also copied into the hidden ApiResult.data, so code that holds the result as
            // ApiResult sees the same object.
            result.data = ResponseParser.parse(data, dataClass);
            ((ApiResult) result).data = result.data;
            return result;
        });
    }
}
