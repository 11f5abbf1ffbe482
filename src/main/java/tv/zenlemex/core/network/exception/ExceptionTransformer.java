/*
 * Normalises a stream's errors so that subscribers only ever see a NetworkException.
 */
package tv.zenlemex.core.network.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/** Wraps any error that is not yet a NetworkException into one, keeping it as the cause. */
public class ExceptionTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // An IOException becomes CODE_IO and every other throwable becomes CODE_UNKNOWN. The
        // message is copied and the original is kept as the cause, so no detail is lost.
        return upstream.onErrorResumeNext((Throwable e) -> Observable.error(e instanceof NetworkException ? e
                : new NetworkException(e instanceof java.io.IOException ? NetworkException.CODE_IO
                : NetworkException.CODE_UNKNOWN, e.getMessage(), e)));
    }
}
