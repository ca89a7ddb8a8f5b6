package com.milerex.fluidguy.model;

import java.io.Serializable;
import java.util.List;

/**
 * The languages the company's library has documents in (library/languages).
 */
public class Languages implements Serializable {

    /**
     * Null, not empty, when the reply has no language field.
     */
    private List<String> language;

    public List<String> getLanguage() {
        return language;
    }
}
