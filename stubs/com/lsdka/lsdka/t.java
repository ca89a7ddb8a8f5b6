// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the media type
// (MediaType), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.MediaType;

public final class t {
    final MediaType type;

    private t(MediaType type) {
        this.type = type;
    }

    /** parse */
    public static t a(String value) {
        MediaType type = value == null ? null : MediaType.parse(value);
        return type == null ? null : new t(type);
    }
}
