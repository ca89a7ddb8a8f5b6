package com.milerex.fluidguy.event;

/**
 * Bus event: a library language was chosen in the language list.
 */
public class LanguageSelection {

    private final String selectedLanguage;

    /**
     * The chosen language is stored as given, with no null check.
     */
    public LanguageSelection(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }
}
