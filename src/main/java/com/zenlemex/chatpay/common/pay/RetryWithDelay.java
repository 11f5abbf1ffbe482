/*
 * Turns each upstream error into either a timer, whose emission makes RxJava's retryWhen
 * resubscribe, or an error signal that ends the retrying. This is the Function shape retryWhen
 * accepts.
 */
package com.zenlemex.chatpay.common.pay;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

// Retries up to 9 times, 2 seconds apart, then passes the error on.
public final class RetryWithDelay implements Function<Observable<Throwable>, Observable<Long>> {
    private static final int MAX_RETRY_COUNT = 9;
    private static final int RETRY_DELAY_SECONDS = 2;

    /**
     * Kept per instance and never reset, so the count carries over if one instance serves more
     * than one subscription.
     */
    private int retryCount;

    private ObservableSource delayOrFail(Throwable error) throws Exception {
        // Pre-increment makes the first error count 1. Errors 1 to 9 each wait and retry; the
        // tenth error fails.
        if (++retryCount <= MAX_RETRY_COUNT) {
            return Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS);
        } else {
            return Observable.error(error);
        }
    }

    @Override
    public Observable<Long> apply(@NonNull Observable<Throwable> throwableObservable) throws Exception {
        return throwableObservable.flatMap(this::delayOrFail);
    }
}
