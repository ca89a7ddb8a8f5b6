package com.milerex.fluidguy.model;

import java.util.ArrayList;

/**
 * One question of a question form: its title, field type (0 text, 1 choice), value type, choices and the answer given.
 */
public class Result {

    private String title;
    /**
     * 0 for free text, 1 for a choice among values.
     */
    private int fieldType;
    private String valueType;
    /**
     * The choices offered when fieldType is 1.
     */
    private ArrayList<String> values;
    private String myAnswer;

    public String getTitle() {
        return title;
    }

    public int getFieldType() {
        return fieldType;
    }

    public String getValueType() {
        return valueType;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    /**
     * The form records the user's answer here.
     */
    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }
}
