/*
 * Carries a company id, a boxed resolved flag, a type string and an array of $or entries, each
 * with a plain getter and setter.
 */
package com.milerex.fluidguy.model;

public class QuestionAllInput {
    private String companyid;
    private Boolean isResolved;

    private String type;
    private $or[] $or;

    public Boolean isResolved() {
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

    @Override
    public String toString() {
        // The $or array prints as its type and identity hash, not its elements; isResolved and
        // type are not shown.
        return "ClassPojo [companyid = " + companyid + ", $or = " + $or + "]";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
