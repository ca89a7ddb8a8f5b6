/*
 * Carries a notification's type together with either a one-to-one conversation result or a
 * question detail. Both payloads start as null and are set independently.
 */
package com.milerex.fluidguy.model;

public class MNotifiConversation {

    public MOnetoOneRoot.Results getConversation ()
    {
        return conversation;
    }

    public void setConversation (MOnetoOneRoot.Results conversation)
    {
        this.conversation = conversation;
    }

    private String type;

    private MOnetoOneRoot.Results conversation=null;
    private QuestionDetailResponse.Results question=null;

    /**
     * The getter and setter are named Qsdetail but read and write the question field.
     */
    public QuestionDetailResponse.Results getQsdetail() {
        return question;
    }

    public void setQsdetail(QuestionDetailResponse.Results question) {
        this.question = question;
    }

    public String getType ()
    {
        return type;
    }

    public void setType (String type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        // Omits the question payload, so a question-type notification shows only type and a
        // conversation that may be null.
        return "ClassPojo [conversation = "+conversation+", type = "+type+"]";
    }

}
