// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the response
// body (ResponseBody), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.ResponseBody;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class aa implements Closeable {
    private final ResponseBody body;

    aa(ResponseBody body) {
        this.body = body;
    }

    /** byteStream */
    public InputStream c() throws IOException {
        return body.byteStream();
    }

    @Override
    public void close() throws IOException {
        body.close();
    }
}
