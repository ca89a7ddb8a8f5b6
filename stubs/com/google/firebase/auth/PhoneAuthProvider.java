/*
 * Stand-in for Firebase Authentication's PhoneAuthProvider (com.google.firebase:firebase-auth),
 * which the registry does not serve; phone sign-in is a service that is not rebuilt. No SMS is
 * sent: verifyPhoneNumber issues a random six-digit code for the number, keeps it under a new
 * verification id and calls onCodeSent on the main thread; a number that is not "+" and 7 to 15
 * digits (spaces and dashes aside) fails as invalid credentials. The code stands in for the SMS:
 * tests read it with PhoneAuthProvider.lastCodeFor(phoneNumber). FirebaseAuth.signInWithCredential
 * accepts only that code for that verification id.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Verification id to {number, code}. */
    private static final Map<String, String[]> SENT = new ConcurrentHashMap<>();
    /** Number to the last code issued for it. */
    private static final Map<String, String> LAST_CODE = new ConcurrentHashMap<>();

    /** Given with each code sent, to ask for another one. */
    public static class ForceResendingToken {
    }

    /** What the app hears about a verification. */
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The last code issued for the number (in any of its written forms), or null. */
    public static String lastCodeFor(String phoneNumber) {
        return LAST_CODE.get(normalize(phoneNumber));
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * The timeout, unit, activity and resend token are ignored here, and onVerificationCompleted
     * is never called. Firebase uses the timeout for code auto-retrieval and may complete at once.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        final String number = normalize(phoneNumber);
        Handler main = new Handler(Looper.getMainLooper());
        if (!number.matches("\\+\\d{7,15}")) {
            main.post(() -> callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        // Entries are never removed, so a code stays valid, unlike Firebase, whose codes expire.
        SENT.put(verificationId, new String[]{number, code});
        LAST_CODE.put(number, code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** The verified number when the credential carries the code issued for its id, else null. */
    static String verifiedNumber(PhoneAuthCredential credential) {
        String[] sent = credential.getVerificationId() == null ? null : SENT.get(credential.getVerificationId());
        return sent != null && sent[1].equals(credential.getSmsCode()) ? sent[0] : null;
    }

    /** "+" and the digits of a written number, or "" for null. */
    static String normalize(String phoneNumber) {
        String text = phoneNumber == null ? "" : phoneNumber.trim();
        return text.isEmpty() ? "" : (text.startsWith("+") ? "+" : "") + text.replaceAll("[\\s\\-().]", "").replaceFirst("^\\+", "");
    }
}
