// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the dispatcher
// (Dispatcher), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.Dispatcher;

public class n {
    private final Dispatcher dispatcher;

    n(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** setMaxRequests */
    public void a(int max) {
        dispatcher.setMaxRequests(max);
    }

    /** setMaxRequestsPerHost */
    public void b(int max) {
        dispatcher.setMaxRequestsPerHost(max);
    }
}
