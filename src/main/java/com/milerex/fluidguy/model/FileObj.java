package com.milerex.fluidguy.model;

/**
 * A file picked for a template answer: its name, content uri, size and the question it belongs to.
 */
public class FileObj {

    public final String name;
    /**
     * The content uri as a string; parse it back to a Uri before opening it.
     */
    public final String uri;
    public final String size;
    /**
     * The id of the question this file answers.
     */
    public final String templateId;

    public FileObj(String name, String uri, String size, String templateId) {
        this.name = name;
        this.uri = uri;
        this.size = size;
        this.templateId = templateId;
    }
}
