/*
 * Stand-in for Firebase Authentication's FirebaseAuthInvalidCredentialsException
 * (com.google.firebase:firebase-auth), which the registry does not serve: a malformed phone
 * number or a wrong code.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    /**
     * Takes no error code, unlike Firebase's constructor with an error code and a message.
     */
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
