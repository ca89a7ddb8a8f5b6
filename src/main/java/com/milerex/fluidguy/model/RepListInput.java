/*
 * Carries a company id, a category filter, a user type and optional location and sublocation ids.
 * The filter is an inner Category holding a String array under $in. It is obtained from
 * getCategoryInstance because the inner class needs an enclosing RepListInput.
 */
package com.milerex.fluidguy.model;

import com.milerex.fluidguy.Utils.LogUtils;

import java.util.ArrayList;

public class RepListInput {
    private String companyid;
    private Category category;
    private String usertype;
    private String locationId=null;
    private String sublocation=null;

    public String getSublocation() {
        return sublocation;
    }

    public void setSublocation(String sublocation) {
        this.sublocation = sublocation;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Category getCategoryInstance() {
        return new Category();
    }

    @Override
    public String toString() {
        // category is printed through Category.toString; usertype, locationId and sublocation are
        // left out.
        return "ClassPojo [companyid = " + companyid + ", category = " + category + "]";
    }

    public class Category {
        private String[] $in;

        public String[] get$in() {
            return $in;
        }

        /**
         * toArray with a zero-length array returns a new array sized to the list, so three names
         * give a String[3]. A null list throws inside the try, the exception is logged and $in
         * keeps its previous value.
         */
        public void setINList(ArrayList<String> categories) {
            try {
                this.$in = categories.toArray(new String[0]);
            }catch (Exception e){
                LogUtils.LOGD("exception","setINList exception "+e.getMessage());
            }
        }

        public void set$in(String[] categories) {
            this.$in = categories;
        }

        @Override
        public String toString() {
            // Prints $in as array type and identity hash, not its elements.
            return "ClassPojo [$in = " + $in + "]";
        }
    }
}
