/*
 * Wraps a company's location records. It offers them as a list, as a list of location names only,
 * and through page-style appends. Each record also carries sublocation names that can be copied
 * into a list. Results is a non-static inner class, so constructing it directly needs an enclosing
 * instance.
 */
package com.milerex.fluidguy.model;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;

public class MLocationsByCompany
{
    public Results[] getResults ()
    {
        return results;
    }

    private Results[] results;

    /**
     * Returns a new list that shares the array's element references. It gives null when the array
     * is null or the copy throws, and that exception is recorded in Crashlytics.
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
     * Maps each record to its location string in array order, keeping duplicates and null
     * locations. A null array gives null, and an empty array gives an empty list. A null element
     * makes getLocation throw; that is recorded in Crashlytics and null is returned.
     */
    public ArrayList<String> getRegionList() {
        ArrayList<String> region=null;
        try {
            if(results!=null){
                ArrayList<String> regionData=new ArrayList<>();
                for (int index=0;index<results.length;index++){
                    regionData.add(results[index].getLocation());

                }
                region=regionData;
            }
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return region;
    }

    /**
     * Appends the new records after the existing ones and skips a null on either side. Afterwards
     * results is always non-null, possibly of length zero.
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

    public void setResults (Results[] results)
    {
        this.results = results;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [results = "+results+"]";
    }

    public class Results
    {
        private String companyid;

        private String _id;

        private String location;

        private String isDefault;

        private String[] sublocation;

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

        public String getLocation ()
        {
            return location;
        }

        public void setLocation (String location)
        {
            this.location = location;
        }

        public String getIsDefault ()
        {
            return isDefault;
        }

        public void setIsDefault (String isDefault)
        {
            this.isDefault = isDefault;
        }

        public String[] getSublocation ()
        {
            return sublocation;
        }

        /**
         * Copies the sublocation names into a new list. It returns null when the array is null or
         * the copy throws.
         */
        public ArrayList<String> getSublocationList() {
            ArrayList<String> data=null;
            try {
                if(sublocation!=null){
                    data=new ArrayList<>(Arrays.asList(sublocation));
                }
            }
            catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);

            }
            return data;
        }

        public void setSublocation (String[] sublocation)
        {
            this.sublocation = sublocation;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [companyid = "+companyid+", _id = "+_id+", location = "+location+", isDefault = "+isDefault+", sublocation = "+sublocation+"]";
        }
    }
}
