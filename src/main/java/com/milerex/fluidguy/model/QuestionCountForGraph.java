/*
 * Carries a company id, an array of $or entries and a CreatedAt value, with plain accessors for
 * each.
 */
package com.milerex.fluidguy.model;

public class QuestionCountForGraph {

    private String companyid;
    private $or[] $or;
    private CreatedAt createdAt;

    public CreatedAt getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(CreatedAt createdAt) {
        this.createdAt = createdAt;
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
        // The array prints as type and identity hash, so the $or contents do not appear; createdAt
        // is left out.
        return "ClassPojo [companyid = " + companyid + ", $or = " + $or + "]";
    }

}
