package com.dorrerio.baseuilib.entities;

/**
 * Posted on EventBus when a screen starts or stops: the stop time and whether the app went to the
 * background then.
 */
public class AppNeedClearEntity {
    private long time;
    private boolean inBackground;
    private boolean stopped;

    public AppNeedClearEntity(long time, boolean inBackground, boolean stopped) {
        this.time = time;
        this.inBackground = inBackground;
        this.stopped = stopped;
    }

    public AppNeedClearEntity(boolean stopped) {
        this.stopped = stopped;
    }
}
