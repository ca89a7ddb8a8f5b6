// Stand-in for the messaging SDK's obfuscated copy of OkHttp 2 (com.lsdka.lsdka, no artifact): the protocol
// (Protocol), handing on to the served com.squareup.okhttp 2.7.5.
package com.lsdka.lsdka;

import com.squareup.okhttp.Protocol;

public enum v {
    HTTP_1_1(Protocol.HTTP_1_1);

    final Protocol protocol;

    v(Protocol protocol) {
        this.protocol = protocol;
    }
}
