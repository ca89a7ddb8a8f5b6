package com.milerex.fluidguy.model;

import java.util.ArrayList;

/**
 * A new feed item as posted to classes/feed: its text and link, and whom it is for (all reps, all
 * customers, or the users in shareto).
 */
public class PosthelpFeed {

    private String companyid;
    private String userid;
    private String text;
    private String url;
    /**
     * Boxed, so a flag that is never set stays null rather than false.
     */
    private Boolean sendToAllReps;
    private Boolean sendToAllCustomer;
    private ArrayList<String> shareto;

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSendToAllReps(Boolean sendToAllReps) {
        this.sendToAllReps = sendToAllReps;
    }

    public void setSendToAllCustomer(Boolean sendToAllCustomer) {
        this.sendToAllCustomer = sendToAllCustomer;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show in this item.
     */
    public void setShareto(ArrayList<String> shareto) {
        this.shareto = shareto;
    }
}
