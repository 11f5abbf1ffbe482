/*
 * Drives RxJava's retryWhen: each failure becomes either a delayed signal that resubscribes the
 * source or an error that ends the stream.
 */
package tv.zenlemex.core.network.exception;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: a network failure is retried up to MAX_RETRIES times, RETRY_DELAY_SECONDS apart;
 * a server answer (ApiException) or any other error ends the stream at once.
 */
public class ApiErrorFunction implements Function<Observable<Throwable>, ObservableSource<?>> {
    private static final int MAX_RETRIES = 3;
    private static final int RETRY_DELAY_SECONDS = 2;

    private int retries;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        // The counter rises only for a NetworkException, because && stops early for other errors.
        // With three allowed, the fourth network failure is passed on unchanged.
        return errors.flatMap(error -> error instanceof NetworkException && ++retries <= MAX_RETRIES
                ? Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS)
                : Observable.error(error));
    }
}
