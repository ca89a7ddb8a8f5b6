package com.milerex.fluidguy.Objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An extra recipient a question is shared with, listed in QuestionDetailResponse.Results. Only the
 * name and phone number are sent back to the server (@Expose); whether the question is already
 * shared with the recipient comes from the server's reply.
 */
public class AdditionalRecipient implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("phoneno")
    private String phoneno;

    @SerializedName("isQuestionSharedWith")
    private boolean isQuestionSharedWith;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public boolean isQuestionSharedWith() {
        return isQuestionSharedWith;
    }
}
