package com.milerex.fluidguy.model;

/**
 * One answered form question sent with a new question: its title and the answer.
 */
public class Attribute {

    private final String title;
    private final String answer;

    /**
     * Both fields are final and have no getters; they are set once here and go out when the object
     * is serialized.
     */
    public Attribute(String title, String answer) {
        this.title = title;
        this.answer = answer;
    }
}
