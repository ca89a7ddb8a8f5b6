// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the response
// (Response), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.Response;

public class z {
    private final Response response;
    private final aa body;

    z(Response response) {
        this.response = response;
        this.body = response.body() == null ? null : new aa(response.body());
    }

    /** code */
    public int c() {
        return response.code();
    }

    /** message */
    public String e() {
        return response.message();
    }

    /** body */
    public aa h() {
        return body;
    }

    /** header */
    public String a(String name) {
        return response.header(name);
    }
}
