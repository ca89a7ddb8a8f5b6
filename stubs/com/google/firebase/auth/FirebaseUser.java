/*
 * Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth), which
 * the registry does not serve: a user signed in by phone. Its ID token is an unsigned JWT
 * (header {"alg":"none","typ":"JWT"}, empty signature) whose claims are "sub" (the uid),
 * "phone_number" (the verified number, "+" and digits) and "iat".
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    /** A new token each call, so forceRefresh makes no difference here. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            JSONObject claims = new JSONObject()
                    .put("sub", uid)
                    .put("phone_number", phoneNumber)
                    .put("iat", System.currentTimeMillis() / 1000);
            // The token is unsigned, with alg none, unlike Firebase, whose ID tokens are
            // RS256-signed and are reused until they expire.
            return Tasks.forResult(new GetTokenResult(base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                    + base64Url(claims.toString()) + "."));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
