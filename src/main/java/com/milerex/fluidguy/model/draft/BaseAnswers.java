package com.milerex.fluidguy.model.draft;

/**
 * A selected answer of a draft question as posted back: the same shape as postTemplate.BaseAnswers.
 */
public class BaseAnswers extends com.milerex.fluidguy.model.postTemplate.BaseAnswers {

    /**
     * Used to build an empty answer and fill it with the setters.
     */
    public BaseAnswers() {
    }

    /**
     * Sets only the answer text; the other fields stay null.
     */
    public BaseAnswers(String answer) {
        super(answer);
    }
}
