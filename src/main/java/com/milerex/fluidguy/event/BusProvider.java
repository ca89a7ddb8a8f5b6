package com.milerex.fluidguy.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus. Subscribers register, unregister and receive on the main thread; work
 * on other threads posts through NetworkService.postEventOnMainThread.
 */
public final class BusProvider {

    /**
     * ThreadEnforcer.MAIN makes register, unregister and post throw when called off the main
     * thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
