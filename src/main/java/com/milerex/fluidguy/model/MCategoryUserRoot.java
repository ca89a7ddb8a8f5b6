/*
 * Wraps a result array of company and user link records along with a total count. getResultsList
 * copies the array into a list. getUserRoot uses that list to gather each record's nested user
 * into one Users object. Results is a non-static inner class, so building one by hand needs an
 * enclosing MCategoryUserRoot instance.
 */
package com.milerex.fluidguy.model;

import com.milerex.fluidguy.Utils.LogUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;

public class MCategoryUserRoot {
    private Results[] results ;

    /**
     * Returns a new ArrayList that holds the same element references as the array, so adding to or
     * removing from the list leaves the array alone. It returns null when the array is null, or
     * when the copy throws; in that case the exception goes to Crashlytics.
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


    private int total_count ;

    public Results[] getResults ()
    {
        return results;
    }

    public void setResults (Results[] results)
    {
        this.results = results;
    }

    public int getTotal_count ()
    {
        return total_count;
    }

    public void setTotal_count (int total_count)
    {
        this.total_count = total_count;
    }


    /**
     * Passes each record's user to addResult in array order, including null users. The Users
     * object is created on the first record, so an empty array yields null. A null array makes
     * results.size() throw; the exception is caught, logged under the "devtrace" tag, and null is
     * returned.
     */
    public Users getUserRoot(){
        Users data=null;
        try {
            ArrayList<Results> results=getResultsList();

            for (int index=0;index<results.size();index++) {

                Users.Results userData = results.get(index).getUser();

                if (data == null) {
                    data = new Users();
                }
                data.addResult(userData);

            }
        }
        catch (Exception e){
            LogUtils.LOGD("devtrace","MCUR getUserRoot "+e.getMessage());
        }
        return data;
    }



    @Override
    public String toString()
    {
        return "ClassPojo [results = "+results+", total_count = "+total_count+"]";
    }


    /**
     * Holds the ids and user type of one link record, plus the embedded user object that
     * getUserRoot collects.
     */
    public class Results
    {
        private String companyid;

        private String _id;

        private String userid;

        private String usertype;

        private Users.Results user;

        public String getCompanyid ()
        {
            return companyid;
        }

        public void setCompanyid (String companyid)
        {
            this.companyid = companyid;
        }

        public String get_id ()
        {
            return _id;
        }

        public void set_id (String _id)
        {
            this._id = _id;
        }

        public String getUserid ()
        {
            return userid;
        }

        public void setUserid (String userid)
        {
            this.userid = userid;
        }

        public String getUsertype ()
        {
            return usertype;
        }

        public void setUsertype (String usertype)
        {
            this.usertype = usertype;
        }

        public Users.Results getUser ()
        {
            return user;
        }

        public void setUser (Users.Results user)
        {
            this.user = user;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [companyid = "+companyid+", , _id = "+_id+", userid = "+userid+", usertype = "+usertype+", user = "+user+"]";
        }
    }
}
