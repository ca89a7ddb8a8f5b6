package com.milerex.fluidguy.model;

/**
 * A user's own details as sent to the server: a profile edit, or a registration in progress.
 */
public class Register {

    private String fname;
    private String lname;
    private String phoneno;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }
}
