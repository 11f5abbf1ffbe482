/*
 * Retries any failed source through retryWhen, waiting a fixed delay before each new subscription.
 */
package tv.zenlemex.core.network.exception;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/** For retryWhen: any error is retried up to maxRetries times, delaySeconds apart. */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final int delaySeconds;
    private int retries;

    public RetryWithDelay(int maxRetries, int delaySeconds) {
        this.maxRetries = maxRetries;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        // Every error counts, whatever its type. With maxRetries 2, the first two errors each
        // retry after delaySeconds and the third ends the stream. The count is never reset, so it
        // spans the whole life of the instance.
        return errors.flatMap(error -> ++retries <= maxRetries
                ? Observable.timer(delaySeconds, TimeUnit.SECONDS)
                : Observable.error(error));
    }
}
