/*
 * Reports whether a new chat was created, and getSuccess and setSuccess expose isSuccess. The
 * conversation id stays null until setCnversationid is called.
 */
package com.milerex.fluidguy.event;

public class LayerNewChatEvent {

    public Boolean isSuccess = true;
    public String cnversationid = null;

    public LayerNewChatEvent(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getCnversationid() {
        return cnversationid;
    }

    public void setCnversationid(String cnversationid) {
        this.cnversationid = cnversationid;
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }


}
