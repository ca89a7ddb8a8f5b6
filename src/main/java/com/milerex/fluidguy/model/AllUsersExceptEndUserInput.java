/*
 * Input body for a user query: a company id, a primitive registration flag defaulting to false,
 * and two nested holders for email and user type. Each holder carries one value in a field named
 * $ne. The nested classes are inner, so instances come from getEmailInstance and
 * getUserTypeInstance and must be passed to setEmail or setUsertype to take effect.
 */
package com.milerex.fluidguy.model;

public class AllUsersExceptEndUserInput {
    private String companyid;

    private Email email;

    private Usertype usertype;

    private boolean isRegistered;

    /**
     * Returns a fresh Email on each call without storing it, so email stays unchanged until
     * setEmail is called.
     */
    public Email getEmailInstance() {
        return new Email();
    }

    public Usertype getUserTypeInstance() {
        return new Usertype();
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public Email getEmail() {
        return email;
    }

    public void setEmail(Email email) {
        this.email = email;
    }

    public Usertype getUsertype() {
        return usertype;
    }

    public void setUsertype(Usertype usertype) {
        this.usertype = usertype;
    }

    public boolean getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    @Override
    public String toString() {
        return "ClassPojo [companyid = " + companyid + ", email = " + email + ", usertype = " + usertype + ", isRegistered = " + isRegistered + "]";
    }

    public class Email {
        private String $ne;

        public String get$ne() {
            return $ne;
        }

        public void set$ne(String $ne) {
            this.$ne = $ne;
        }

        @Override
        public String toString() {
            return "ClassPojo [$ne = " + $ne + "]";
        }
    }

    public class Usertype {
        private String $ne;

        public String get$ne() {
            return $ne;
        }

        public void set$ne(String $ne) {
            this.$ne = $ne;
        }

        @Override
        public String toString() {
            return "ClassPojo [$ne = " + $ne + "]";
        }
    }
}
