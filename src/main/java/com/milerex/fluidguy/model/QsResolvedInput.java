/*
 * Carries a company id, a boxed resolved flag and an array of $or entries, each entry holding a
 * userid and a shareto string.
 */
package com.milerex.fluidguy.model;

public class QsResolvedInput {
    private String companyid;
    private Boolean isResolved;


    private $or[] $or;

    /**
     * isResolved and getResolved return the same boxed field, which stays null until setResolved
     * is called.
     */
    public Boolean isResolved() {
        return isResolved;
    }

    public Boolean getResolved() {
        return isResolved;
    }

    public void setResolved(Boolean resolved) {
        isResolved = resolved;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public $or[] get$or() {
        return $or;
    }

    public void set$or($or[] $or) {
        this.$or = $or;
    }

    /**
     * $or is an inner, non-static class, so each instance needs an enclosing QsResolvedInput; this
     * method supplies the current object.
     */
    public $or getOrInstance() {
        return new $or();
    }

    public class $or {
        private String userid;
        private String shareto;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getShareto() {
            return shareto;
        }

        public void setShareto(String shareto) {
            this.shareto = shareto;
        }

        @Override
        public String toString() {
            return "ClassPojo , userid = " + userid + "]";
        }

    }
}
