// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the request
// body (RequestBody), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;

public abstract class y {
    /** contentLength */
    public abstract long a() throws IOException;

    /** contentType */
    public abstract t b();

    /** writeTo */
    public abstract void a(lsdka.d sink) throws IOException;

    RequestBody body() {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                t type = b();
                return type == null ? null : type.type;
            }

            @Override
            public long contentLength() throws IOException {
                return a();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                a(new lsdka.d(sink));
            }
        };
    }
}
