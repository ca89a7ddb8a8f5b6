/*
 * Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth), which
 * the registry does not serve: phone sign-in against the codes PhoneAuthProvider issued. A wrong
 * code, or one for another verification id, fails with FirebaseAuthInvalidCredentialsException.
 * Each number keeps one uid for the life of the process.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Map<String, String> UIDS = new ConcurrentHashMap<>();

    /**
     * Kept only in memory; the real FirebaseAuth restores the signed-in user after a restart.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String number = PhoneAuthProvider.verifiedNumber(credential);
        if (number == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        final FirebaseUser user = new FirebaseUser(
                UIDS.computeIfAbsent(number, n -> UUID.randomUUID().toString().replace("-", "").substring(0, 28)), number);
        currentUser = user;
        return Tasks.<AuthResult>forResult(() -> user);
    }
}
