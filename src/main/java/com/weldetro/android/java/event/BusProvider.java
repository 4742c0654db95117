package com.weldetro.android.java.event;

import com.squareup.otto.Bus;

/**
 * The one Otto bus of the app. Events are posted and received on the main thread.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
