package com.milerex.fluidguy.model;

import java.io.Serializable;

/**
 * The rating of a question, held by QuestionResponse.Results and
 * QuestionDetailResponse.Results.
 */
public class Rating_ implements Serializable {
    /** "good", "neutral" or "bad". */
    private String text;

    public String getText() {
        return text;
    }

    /**
     * Stored as given; nothing here checks that the text is one of the three values.
     */
    public void setText(String text) {
        this.text = text;
    }
}
