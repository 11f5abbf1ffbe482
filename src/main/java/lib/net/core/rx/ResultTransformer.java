package lib.net.core.rx;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import lib.net.core.http.response.ApiResult;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * Passes a successful item on. A reply with a non-zero code becomes an ApiException carrying the
 * code, message and data; a transport failure becomes a NetworkException.
 */
public class ResultTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.map(item -> {
            if (item instanceof ApiResult && ((ApiResult) item).code != 0) {
                ApiResult result = (ApiResult) item;
                throw new ApiException(result.code, result.msg, result.data);
            }
            return item;
        }).onErrorResumeNext((Throwable e) -> Observable.error(e instanceof IOException
                ? new NetworkException(NetworkException.CODE_IO, e.getMessage(), e) : e));
    }
}
