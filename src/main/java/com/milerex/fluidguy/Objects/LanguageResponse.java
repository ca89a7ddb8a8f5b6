package com.milerex.fluidguy.Objects;

import java.io.Serializable;
import java.util.Locale;

/**
 * The languages a chat can be translated into; each is passed to the language dialog in a Bundle.
 */
public class LanguageResponse {

    /** One language by its code, e.g. "fr". */
    public static class Language implements Serializable {
        private String language;

        public String getLanguage() {
            return language;
        }

        /** The language's name in the device's language, e.g. "French". */
        public String getDisplayLanguage() {
            // The platform returns a code it doesn't know unchanged. A null code throws from the
            // Locale constructor.
            return new Locale(language).getDisplayLanguage();
        }
    }
}
