// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the client
// (OkHttpClient), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class u {
    final OkHttpClient client = new OkHttpClient();

    /** setConnectTimeout */
    public void a(long timeout, TimeUnit unit) {
        client.setConnectTimeout(timeout, unit);
    }

    /** setReadTimeout */
    public void b(long timeout, TimeUnit unit) {
        client.setReadTimeout(timeout, unit);
    }

    /** setWriteTimeout */
    public void c(long timeout, TimeUnit unit) {
        client.setWriteTimeout(timeout, unit);
    }

    /** setCache */
    public void a(c cache) {
        client.setCache(cache == null ? null : cache.cache);
    }

    /** setProtocols */
    public void a(List<v> protocols) {
        List<Protocol> list = new ArrayList<>();
        for (v protocol : protocols) list.add(protocol.protocol);
        client.setProtocols(list);
    }

    /** setFollowRedirects */
    public void a(boolean follow) {
        client.setFollowRedirects(follow);
    }

    /** getDispatcher */
    public n r() {
        return new n(client.getDispatcher());
    }

    /** newCall */
    public e a(x request) {
        return new e(client.newCall(request.request));
    }

    /** cancel(tag) */
    public void a(Object tag) {
        client.cancel(tag);
    }

    /** getConnectionPool */
    public l m() {
        return client.getConnectionPool() == null ? null : new l(client.getConnectionPool());
    }
}
