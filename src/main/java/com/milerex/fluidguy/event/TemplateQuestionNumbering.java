/*
 * Mutable pair of a question id and a sub-question flag, where the constructor sets both and
 * setters can change either later.
 */
package com.milerex.fluidguy.event;

public class TemplateQuestionNumbering {


    /**
     * The fields are package-private, so same-package code can read or write them without the
     * accessors.
     */
    boolean isSubQuestion;
    String questionId;

    public TemplateQuestionNumbering(String questionId, boolean isSubQuestion) {
        this.isSubQuestion = isSubQuestion;
        this.questionId = questionId;
    }

    public boolean isSubQuestion() {
        return isSubQuestion;
    }

    public void setSubQuestion(boolean subQuestion) {
        isSubQuestion = subQuestion;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }


}
