// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the response
// cache (Cache), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.Cache;

public class c {
    final Cache cache;

    public c(Cache cache) {
        this.cache = cache;
    }
}
