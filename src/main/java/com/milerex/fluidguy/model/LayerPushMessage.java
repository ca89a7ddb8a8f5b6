/*
 * Describes a push message by conversation and message URIs, a question id, a string conversation
 * id, a type and a text. The fields are public as well as having accessors, so both paths change
 * the same values. Each constructor fills only its own subset and leaves the rest null; the
 * two-string constructor sets message and questionid and clears con_id explicitly.
 */
package com.milerex.fluidguy.model;

import android.net.Uri;

public class LayerPushMessage {
    public Uri conversationid;
    public Uri messageid;
    public String questionid;
    public String con_id;
    public String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LayerPushMessage() {
    }

    /**
     * con_id has a getter, getConvid, but no setter, so outside this constructor only the public
     * field can change it.
     */
    public LayerPushMessage(String convid) {
        this.con_id = convid;
    }

    public LayerPushMessage(String message, String questionid) {
        this.con_id = null;
        this.questionid = questionid;
        this.message = message;
    }

    public LayerPushMessage(Uri conversationid, Uri messageid, String questionid) {
        this.conversationid = conversationid;
        this.messageid = messageid;
        this.questionid = questionid;
    }

    public String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Uri getConversationid() {
        return conversationid;
    }


    public void setConversationid(Uri conversationid) {
        this.conversationid = conversationid;
    }

    public Uri getMessageid() {
        return messageid;
    }

    public void setMessageid(Uri messageid) {
        this.messageid = messageid;
    }

    public String getQuestionid() {
        return questionid;
    }

    public String getConvid() {
        return con_id;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }
}
