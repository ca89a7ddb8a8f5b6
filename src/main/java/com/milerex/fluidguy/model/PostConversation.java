package com.milerex.fluidguy.model;

/**
 * The body of a one-to-one conversation request (conversation/onetoone): who starts it, its two
 * participants and the company.
 */
public class PostConversation {
    private String createdBy;
    private String[] participants;
    private String companyid;

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Varargs: pass the two ids. The array is stored as passed, so later changes to it show up in
     * the body.
     */
    public void setParticipants(String... participants) {
        this.participants = participants;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}
