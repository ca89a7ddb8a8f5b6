/*
 * Holds a parsed sign-in reply. The top-level fields carry the outcome and access token, and
 * Userdata holds the user's record. Nothing has a setter, so values arrive only through
 * reflection-based JSON parsing.
 */
package com.milerex.fluidguy.model;

/**
 * The sign-in reply: the status and message, the access token, the user and the companies the
 * user belongs to.
 */
public class LoginResponse {

    private String status;
    private String message;
    private String accesstoken;
    private Userdata userdata;
    /**
     * Stays null when the reply has no company entry, so callers have to handle a missing array.
     */
    private CompanyData[] company;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public Userdata getUserdata() {
        return userdata;
    }

    public CompanyData[] getCompany() {
        return company;
    }

    /** The signed-in user's record. */
    public static class Userdata implements java.io.Serializable {
        private String _id;
        private String fname;
        private String lname;
        private String email;
        private String phoneno;
        private String usertype;
        private String image;

        /**
         * The server's id for the user; RegisterFragment sends it as the userid of the
         * registration request.
         */
        public String get_id() {
            return _id;
        }

        public String getFname() {
            return fname;
        }

        public String getLname() {
            return lname;
        }

        public String getEmail() {
            return email;
        }

        public String getPhoneno() {
            return phoneno;
        }

        public String getUsertype() {
            return usertype;
        }

        public String getImage() {
            return image;
        }
    }
}
