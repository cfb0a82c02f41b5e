/*
 * Retry policy for retryWhen: the nth error waits delays[n] in unit and then resubscribes, and
 * once the array is used up the error is passed on. The counter belongs to the instance and is
 * never reset.
 */
package com.dorrerio.gygas.uis.pay;

import rx.Observable;
import rx.functions.Func1;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private int retryCount = -1;
    private final int[] delays;
    private TimeUnit unit;

    /**
     * The default waits double from 500 ms to 16000 ms, six retries in all.
     */
    public RetryWithDelay() {
        this(new int[]{500, 1000, 2000, 4000, 8000, 16000}, TimeUnit.MILLISECONDS);
    }

    public RetryWithDelay(int[] delays, TimeUnit unit) {
        this.delays = delays;
        this.unit = unit;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return applyRetry(attempts);
    }

    public Observable<?> applyRetry(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(this::nextDelay);
    }

    private Observable nextDelay(Throwable throwable) {
        // With {2000, 4000, 6000}, errors one to three wait 2 s, 4 s and 6 s, and the fourth error
        // ends retrying.
        retryCount += 1;
        if (retryCount < delays.length) {
            return Observable.timer(delays[retryCount], unit);
        }
        return Observable.error(throwable);
    }
}
