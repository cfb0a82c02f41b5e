/*
 * Checks the transformer from bindLifecycle() on a real screen. A value sent while the screen is
 * stopped still arrives. After destroy the stream completes and later values are dropped.
 */
package com.dorrerio.gygas.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.subjects.PublishSubject;

/**
 * bindLifecycle(): a stream keeps running while its screen is stopped (the user is in the pay app)
 * and ends when the screen is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleBindingTest {

    @Test
    public void aBoundStreamOutlivesStopAndEndsAtDestroy() {
        ActivityController<BankCardsActivity> controller = Robolectric.buildActivity(BankCardsActivity.class).setup();
        PublishSubject<Integer> poll = PublishSubject.create();
        final List<Integer> seen = new ArrayList<>();
        final boolean[] ended = new boolean[1];
        // bindLifecycle is generic, so the element type is given explicitly. doOnCompleted records
        // the completion sent at destroy.
        poll.compose(controller.get().<Integer>bindLifecycle())
                .doOnCompleted(() -> ended[0] = true)
                .subscribe(seen::add);

        controller.pause().stop();
        poll.onNext(1);
        controller.destroy();
        poll.onNext(2);

        // Only 1 arrives: it was sent while stopped and delivered, while 2 was sent after destroy.
        assertEquals(Arrays.asList(1), seen);
        assertTrue(ended[0]);
    }
}
