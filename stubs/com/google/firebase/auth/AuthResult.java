/*
 * Stand-in for Firebase Authentication's AuthResult (com.google.firebase:firebase-auth), which
 * the registry does not serve: the user a sign-in gave.
 */
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
