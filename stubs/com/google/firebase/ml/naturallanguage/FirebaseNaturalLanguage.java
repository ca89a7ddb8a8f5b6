/*
 * Stand-in for Firebase ML Kit natural language (com.google.firebase:firebase-ml-natural-language),
 * which the registry does not serve: the entry point to the language identifier.
 */
package com.google.firebase.ml.naturallanguage;

import com.google.firebase.ml.naturallanguage.languageid.FirebaseLanguageIdentification;

public class FirebaseNaturalLanguage {

    private static final FirebaseNaturalLanguage INSTANCE = new FirebaseNaturalLanguage();
    private final FirebaseLanguageIdentification languageIdentification = new FirebaseLanguageIdentification();

    public static FirebaseNaturalLanguage getInstance() {
        return INSTANCE;
    }

    public FirebaseLanguageIdentification getLanguageIdentification() {
        return languageIdentification;
    }
}
