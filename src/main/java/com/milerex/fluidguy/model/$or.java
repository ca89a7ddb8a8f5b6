/*
 * Holds share options for one user: three nullable Boolean flags for community, mail and
 * colleagues, plus a user id and a share target, each with a plain getter and setter.
 */
package com.milerex.fluidguy.model;

public class $or {
    private Boolean sendtocommunity;
    private Boolean sendmail, sendtocolleagues;
    private String userid, shareto;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Boolean getSendtocommunity() {
        return sendtocommunity;
    }

    public Boolean getSendmail() {
        return sendmail;
    }

    public void setSendmail(Boolean sendmail) {
        this.sendmail = sendmail;
    }

    public Boolean getSendtocolleagues() {
        return sendtocolleagues;
    }

    public void setSendtocolleagues(Boolean sendtocolleagues) {
        this.sendtocolleagues = sendtocolleagues;
    }

    /**
     * Returns the same field as getSendtocommunity, so either accessor name reads the flag.
     */
    public Boolean isSendtocommunity() {
        return sendtocommunity;
    }

    public void setSendtocommunity(Boolean sendtocommunity) {
        this.sendtocommunity = sendtocommunity;
    }

    public String getShareto() {
        return shareto;
    }

    public void setShareto(String shareto) {
        this.shareto = shareto;
    }

    @Override
    public String toString() {
        // Reports only sendtocolleagues; the other fields do not appear in the text.
        return "ClassPojo , sendtocolleagues = " + sendtocolleagues + "]";
    }
}
