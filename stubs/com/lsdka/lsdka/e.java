// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the call
// (Call), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.Call;

import java.io.IOException;

public class e {
    private final Call call;

    e(Call call) {
        this.call = call;
    }

    /** execute */
    public z a() throws IOException {
        return new z(call.execute());
    }

    /** cancel */
    public void c() {
        call.cancel();
    }

    /** isCanceled */
    public boolean d() {
        return call.isCanceled();
    }
}
