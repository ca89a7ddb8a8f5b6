// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the request
// (Request) and its builder (Request.Builder), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class x {
    final Request request;

    x(Request request) {
        this.request = request;
    }

    public static class a {
        private final Request.Builder builder = new Request.Builder();

        /** header */
        public a b(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** tag */
        public a a(Object tag) {
            builder.tag(tag);
            return this;
        }

        /** url */
        public a a(String url) {
            builder.url(url);
            return this;
        }

        /** get */
        public a a() {
            builder.get();
            return this;
        }

        /** put; a null body is sent as an empty one, as OkHttp needs a body for PUT */
        public a b(y body) {
            builder.put(body == null ? RequestBody.create(null, new byte[0]) : body.body());
            return this;
        }

        /** method */
        public a a(String method, y body) {
            builder.method(method, body == null ? null : body.body());
            return this;
        }

        /** build */
        public x b() {
            return new x(builder.build());
        }
    }
}
