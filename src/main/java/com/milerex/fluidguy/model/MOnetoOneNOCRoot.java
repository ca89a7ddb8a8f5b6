/*
 * Holds a page of person records and a long total count. addResults merges further pages in order.
 * Each record can build a profile image URL from NetworkService.GLOBAL_IMAGE_URL, test strings for
 * being blank or containing "http", and carry an in-memory selection flag. createInstance exists
 * because Results is a non-static inner class and needs an enclosing instance to construct.
 */
package com.milerex.fluidguy.model;

import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;

public class MOnetoOneNOCRoot {

    private Results[] results ;
    private long total_count ;

    /**
     * Returns a fresh list over the same element references. It gives null for a null array, or
     * when the copy throws, after recording the exception in Crashlytics.
     */
    public ArrayList<Results> getResultsList() {
        ArrayList<Results> data=null;
        try {
            if(results!=null){
                data=new ArrayList<>(Arrays.asList(results));
            }
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return data;
    }

    /**
     * Existing records come first, then the new ones. Null inputs are skipped and duplicates are
     * kept, so merging two pages of 20 and 15 gives 35. After any call results is non-null.
     */
    public void addResults(Results[] resultsData) {
        ArrayList<Results> data=new ArrayList<>();
        if (getResultsList()!=null) {
            data.addAll(getResultsList());
        }
        if (resultsData!=null) {
            data.addAll(Arrays.asList(resultsData));
        }
        results=data.toArray(new Results[data.size()]);
    }


    public long getTotal_count (){
        return total_count;
    }

    public void setTotal_count(long total_count){
        this.total_count = total_count;
    }

    public Results[] getResults ()
    {
        return results;
    }

    public void setResults (Results[] results)
    {
        this.results = results;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [results = "+results+", total_count = "+total_count+"]";
    }

    /**
     * Holds one person record. Flags such as isRegistered and isPublic stay as raw strings, and
     * companyid is an array of ids.
     */
    public class Results
    {
        private String lname;

        private String fname_lowercase;

        private String lastLoginAt;

        private String registeredAt;

        private String image;

        private String usertype;

        private String format;

        private String isRegistered;

        private String isPublic;

        private String password;

        private String lname_lowercase;

        private String updatedAt;

        private String[] companyid;

        private String favCompany;

        private String _id;

        private String email;

        private String createdAt;

        private String fname;

        private String phoneno;

        private String thumbnail;

        /**
         * Package-private selection flag that starts false. It is not among the record's string
         * fields and does not appear in toString.
         */
        boolean isSelected=false;

        public boolean getSelected() {
            return isSelected;
        }

        public void setSelected(boolean selectionStatus) {
            isSelected = selectionStatus;
        }

        /**
         * Uses the thumbnail when it is non-blank, and otherwise the full image, each prefixed
         * with the global image base. It returns null when both are blank or null.
         */
        public String getProfileImgUrl()
        {
            String data=null;
            try {
                if(isValid(thumbnail)){
                    data= NetworkService.GLOBAL_IMAGE_URL+thumbnail;
                }
                else  if(isValid(image)){
                    data= NetworkService.GLOBAL_IMAGE_URL+image;
                }
            }
            catch (Exception e){
            }
            return data;
        }

        /**
         * Returns false for null, "" and whitespace-only strings, and true otherwise.
         */
        public Boolean isValid(String data){
            if(data!=null) {
                return !data.trim().equalsIgnoreCase("");
            }
            else {
                return false;
            }
        }
        public Boolean isValidhtml(String data){

            if(isValid(data)){
             return    data.contains("http");
            }
            else{
                return false;
            }

        }

        public String getLname ()
        {
            return lname;
        }

        public void setLname (String lname)
        {
            this.lname = lname;
        }

        public String getFname_lowercase ()
        {
            return fname_lowercase;
        }

        public void setFname_lowercase (String fname_lowercase)
        {
            this.fname_lowercase = fname_lowercase;
        }

        public String getLastLoginAt ()
        {
            return lastLoginAt;
        }

        public void setLastLoginAt (String lastLoginAt)
        {
            this.lastLoginAt = lastLoginAt;
        }

        public String getRegisteredAt ()
        {
            return registeredAt;
        }

        public void setRegisteredAt (String registeredAt)
        {
            this.registeredAt = registeredAt;
        }

        public String getImage ()
        {
            return image;
        }

        public void setImage (String image)
        {
            this.image = image;
        }

        public String getUsertype ()
        {
            return usertype;
        }

        public void setUsertype (String usertype)
        {
            this.usertype = usertype;
        }

        public String getFormat ()
        {
            return format;
        }

        public void setFormat (String format)
        {
            this.format = format;
        }

        public String getIsRegistered ()
        {
            return isRegistered;
        }

        public void setIsRegistered (String isRegistered)
        {
            this.isRegistered = isRegistered;
        }

        public String getIsPublic ()
        {
            return isPublic;
        }

        public void setIsPublic (String isPublic)
        {
            this.isPublic = isPublic;
        }

        public String getPassword ()
        {
            return password;
        }

        public void setPassword (String password)
        {
            this.password = password;
        }

        public String getLname_lowercase ()
        {
            return lname_lowercase;
        }

        public void setLname_lowercase (String lname_lowercase)
        {
            this.lname_lowercase = lname_lowercase;
        }

        public String getUpdatedAt ()
        {
            return updatedAt;
        }

        public void setUpdatedAt (String updatedAt)
        {
            this.updatedAt = updatedAt;
        }

        public String[] getCompanyid ()
        {
            return companyid;
        }

        public void setCompanyid (String[] companyid)
        {
            this.companyid = companyid;
        }

        public String getFavCompany ()
        {
            return favCompany;
        }

        public void setFavCompany (String favCompany)
        {
            this.favCompany = favCompany;
        }

        public String get_id ()
        {
            return _id;
        }

        public void set_id (String _id)
        {
            this._id = _id;
        }

        public String getEmail ()
        {
            return email;
        }

        public void setEmail (String email)
        {
            this.email = email;
        }

        public String getCreatedAt ()
        {
            return createdAt;
        }

        public void setCreatedAt (String createdAt)
        {
            this.createdAt = createdAt;
        }

        public String getFname ()
        {
            return fname;
        }

        public void setFname (String fname)
        {
            this.fname = fname;
        }

        public String getPhoneno ()
        {
            return phoneno;
        }

        public void setPhoneno (String phoneno)
        {
            this.phoneno = phoneno;
        }

        @Override
        public String toString()
        {
            // Arrays appear as type@hash rather than their contents. The category entry is a fixed
            // literal and is not read from any field.
            return "ClassPojo [lname = "+lname+", fname_lowercase = "+fname_lowercase+", lastLoginAt = "+lastLoginAt+", registeredAt = "+registeredAt+", image = "+image+", usertype = "+usertype+", format = "+format+", isRegistered = "+isRegistered+", isPublic = "+isPublic+", password = "+password+", lname_lowercase = "+lname_lowercase+", updatedAt = "+updatedAt+", companyid = "+companyid+", category = 16843752, favCompany = "+favCompany+", _id = "+_id+", email = "+email+", createdAt = "+createdAt+", fname = "+fname+", phoneno = "+phoneno+"]";
        }
    }

    /**
     * Lets callers outside this class create an empty Results bound to this instance, which a
     * non-static inner class needs. Nothing is added to the results array.
     */
    public Results createInstance() {
        return new Results();
    }
}
