package com.dorrerio.baseuilib;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Ends a stream when its screen is destroyed. Use with compose(activity.bindLifecycle()). A stream
 * survives STOP, so work started before the user leaves for another app still reports back.
 */
public class LifecycleBinder<D> implements Observable.Transformer<D, D> {

    public enum LifecycleEvent {
        CREATE, START, STOP, DESTROY
    }

    private final BehaviorSubject<LifecycleEvent> lifecycleSubject;

    public LifecycleBinder(BehaviorSubject<LifecycleEvent> lifecycleSubject) {
        this.lifecycleSubject = lifecycleSubject;
    }

    @Override
    public Observable<D> call(Observable<D> source) {
        return source.takeUntil(lifecycleSubject.filter(new Func1<LifecycleEvent, Boolean>() {
            @Override
            public Boolean call(LifecycleEvent event) {
                return event == LifecycleEvent.DESTROY;
            }
        }));
    }
}
