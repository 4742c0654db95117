package com.zenratec.connectplace.provider.context.model;

/**
 * A context state with the time, in ms since the epoch, at which it began.
 */
public class BaseContext {

    private long startingDate;

    public BaseContext() {
        startingDate = System.currentTimeMillis();
    }

    public long getStartingDate() {
        return startingDate;
    }

    /**
     * Keeps the beginning of a state that goes on.
     */
    public void changeStartingDate(long startingDate) {
        this.startingDate = startingDate;
    }
}
