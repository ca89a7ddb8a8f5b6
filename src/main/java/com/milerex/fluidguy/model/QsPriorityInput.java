/*
 * A caller sets companyid and priority, makes each $or entry through getOrInstance, fills in its
 * userid or shareto, and hands the array to set$or.
 */
package com.milerex.fluidguy.model;

/**
 * The "where" filter of the questions of one priority that the user asked or that were shared
 * with the user.
 */
public class QsPriorityInput {

    private String companyid;
    private String priority;
    private $or[] $or;

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public $or[] get$or() {
        return $or;
    }

    public void set$or($or[] $or) {
        this.$or = $or;
    }

    /**
     * $or is an inner, non-static class, so each entry needs an enclosing QsPriorityInput; this
     * method creates it with this object as that enclosing instance.
     */
    public $or getOrInstance() {
        return new $or();
    }

    /**
     * Each instance keeps a hidden reference to the QsPriorityInput that created it.
     */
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
    }
}
