package com.milerex.fluidguy.model;

/**
 * The document the dashboard features: its title, opened at its docurl.
 */
public class Highlight {

    private String title;
    /**
     * Null when the reply has no docurl, so check it before opening.
     */
    private String docurl;

    public String getTitle() {
        return title;
    }

    public String getDocurl() {
        return docurl;
    }
}
