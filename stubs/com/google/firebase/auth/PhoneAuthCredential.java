/*
 * Stand-in for Firebase Authentication's PhoneAuthCredential (com.google.firebase:firebase-auth),
 * which the registry does not serve: a verification id with the code typed for it.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    String getVerificationId() {
        return verificationId;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
