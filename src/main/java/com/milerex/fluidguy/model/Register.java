package com.milerex.fluidguy.model;

/**
 * A user's own details as sent to the server: a profile edit, or a registration (with the
 * account's id, its password or the sign-in token, and how the user signed in).
 */
public class Register {

    private String userid;
    private String email;
    /**
     * Set for a password sign-up; a sign-in that uses a token fills token instead, and loginType
     * says which.
     */
    private String password;
    private String token;
    /**
     * A primitive, so a login type that is never set is sent as 0.
     */
    private int loginType;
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

    /**
     * userid, email and password have setters but no getters; they are only written into the
     * request.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
