// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the connection
// pool (ConnectionPool), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.ConnectionPool;

public class l {
    private final ConnectionPool pool;

    l(ConnectionPool pool) {
        this.pool = pool;
    }

    /** evictAll */
    public void d() {
        pool.evictAll();
    }
}
