// Stand-in for the messaging SDK's obfuscated copy of Okio (lsdka.d, no artifact): the buffered
// sink (okio.BufferedSink), handing on to the served com.squareup.okio 1.x.
package lsdka;

import java.io.OutputStream;

import okio.BufferedSink;

public class d {
    private final BufferedSink sink;

    public d(BufferedSink sink) {
        this.sink = sink;
    }

    /** outputStream */
    public OutputStream d() {
        return sink.outputStream();
    }
}
