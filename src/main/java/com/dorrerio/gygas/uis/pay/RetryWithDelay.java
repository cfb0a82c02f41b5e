package com.dorrerio.gygas.uis.pay;

import b.d_2;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements b.c.e<d_2<? extends Throwable>, d_2<?>> {

    /**
     * Starts at -1 so the first error waits delays[0]. It is never reset, so one instance covers a
     * single subscription.
     */
    private int retryCount = -1;
    private final int[] delays;
    private TimeUnit unit;

    public RetryWithDelay() {
        // Six retries, doubling from 500 ms to 16000 ms.
        this(new int[]{500, 1000, 2000, 4000, 8000, 16000}, TimeUnit.MILLISECONDS);
    }

    public RetryWithDelay(int[] delays, TimeUnit unit) {
        this.delays = delays;
        this.unit = unit;
    }

    @Override
    public d_2<?> call(d_2<? extends Throwable> attempts) {
        return applyRetry(attempts);
    }

    public d_2<?> applyRetry(d_2<? extends Throwable> inputD) {
        return inputD.a((b.c.e) ((b.c.e<Throwable, d_2>) this::nextDelay));
    }

    private d_2 nextDelay(Throwable throwable) {
        retryCount += 1;
        // Once the delays run out, the original error is passed on and retrying ends.
        if (retryCount < delays.length) {
            return d_2.a(delays[retryCount], unit);
        }
        return d_2.a(throwable);
    }
}
