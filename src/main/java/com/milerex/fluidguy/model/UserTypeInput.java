/*
 * Carries a user-type request made up of company id, email and user type, plus a registered flag.
 */
package com.milerex.fluidguy.model;

public class UserTypeInput {
    /**
     * Starts as true, so a new instance reports itself as registered until this is changed.
     * toString does not include this flag.
     */
    private boolean isRegistered=true;
    private String companyid;

    private Email email;

    private String usertype;

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    public String getCompanyid ()
    {
        return companyid;
    }

    public void setCompanyid (String companyid)
    {
        this.companyid = companyid;
    }

    public Email getEmail ()
    {
        return email;
    }

    public void setEmail (Email email)
    {
        this.email = email;
    }

    public String getUsertype ()
    {
        return usertype;
    }

    public void setUsertype (String usertype)
    {
        this.usertype = usertype;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [companyid = "+companyid+", email = "+email+", usertype = "+usertype+"]";
    }
}
