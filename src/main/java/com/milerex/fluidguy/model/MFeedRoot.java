/*
 * Holds a feed response as an array of posts plus a long total count. addResults appends later
 * pages onto that array. Each post can build its display image URL from
 * NetworkService.GLOBAL_IMAGE_URL and format its createdAt as a short age label such as "3 h" or
 * "2 d". Each post carries its sharing targets as both raw id strings and SharetoObject person
 * records. Results and SharetoObject are non-static inner classes, so constructing one directly
 * needs an MFeedRoot instance.
 */
package com.milerex.fluidguy.model;

import android.util.Log;

import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MFeedRoot {

    public Results[] getResults ()
    {
        return results;
    }

    public Results[] results ;

    public void setResults (Results[] results)
    {
        this.results = results;
    }

    /**
     * Copies the array's references into a fresh ArrayList. It returns null for a null array, or
     * when the copy throws; that exception is recorded in Crashlytics.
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
     * Builds the merged array as the existing posts first, then the new ones, keeping each group
     * in its order. Null on either side is skipped, and duplicates are kept. Afterwards results is
     * never null: merging a null array into an empty holder leaves a zero-length array.
     * getResultsList runs twice here, and each call makes its own copy.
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

    private long total_count ;

    public long getTotal_count ()
    {
        return total_count;
    }

    public void setTotal_count (long total_count)
    {
        this.total_count = total_count;
    }

    /**
     * Both arrays go into the string by default Object.toString, so they show as type@hash rather
     * than their elements.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [results = "+results+", total_count = "+total_count+"]";
    }




    /**
     * Holds one feed post. Its string fields are stored as received, and the time fields stay as
     * strings until getDaysSincePosted reads createdAt.
     */
    public class Results
    {

        private String createdAt;

        private String companyid;

        private String image;

        private String text;

        private String updatedAt;

        private String userid;


        public String getDocurl() {
            return docurl;
        }

        public void setDocurl(String docurl) {
            this.docurl = docurl;
        }

        private String docurl;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private String _id;

        private String sendToAllCustomer;

        private String sendToAllReps;

        private String[] shareto;

        private SharetoObject[] sharetoObject ;

        private String thumbnail;

        private User user ;

        /**
         * Public mutable flag that starts false. No code here reads or sets it, and toString
         * leaves it out.
         */
        public boolean isLibrary =false;


        /**
         * Prefers the thumbnail and falls back to the full image, prefixing either with the global
         * image base. For example, a blank thumbnail with image "a.png" gives the base followed by
         * "a.png". It returns null when both are null or whitespace-only.
         */
        public String getImageUrl()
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
         * Treats null, "" and whitespace-only strings as invalid. The result is boxed, so callers
         * unbox it when they use it in a condition.
         */
        public Boolean isValid(String data){
            if(data!=null) {
                return !data.trim().equalsIgnoreCase("");
            }
            else {
                return false;
            }
        }

        public String getUpdatedAt ()
        {
            return updatedAt;
        }

        public void setUpdatedAt (String updatedAt)
        {
            this.updatedAt = updatedAt;
        }

        /**
         * Turns createdAt into a relative label. It first tries the ISO pattern, then falls back
         * to epoch milliseconds. It returns null when neither form parses, or when the computed
         * age fits no branch, for example when createdAt is two or more days in the future.
         */
        public String getDaysSincePosted ()
        {
            TimeZone timeZone = TimeZone.getDefault();
            long timeZoneOffSet = timeZone.getOffset(Calendar.getInstance().getTimeInMillis());
            Calendar variableResultCalendar = Calendar.getInstance();
            // The trailing Z is matched as a literal character, not as a zone. The formatter
            // therefore reads the wall-clock fields in the device's default time zone.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            String timepassed=null;
            try {
                Date dateObject = simpleDate.parse(createdAt);
                variableResultCalendar.setTime(dateObject);
                // Adds the device's current offset to the parsed instant. The time then matches
                // what the same string would give if read as UTC. For example, with a +05:30 zone,
                // "…T10:00:00.000Z" parses as 04:30 UTC, and adding 5.5 h brings it back to 10:00
                // UTC.
                long newtime = variableResultCalendar.getTimeInMillis() + timeZoneOffSet;
                variableResultCalendar.setTimeInMillis(newtime);
                Log.e("Server Time=====>>", "" + variableResultCalendar.getTime());
                Log.e("Current Time=====>>", "" + Calendar.getInstance().getTime());
                LogUtils.LOGD("devtrace", "newtime....." + newtime);
                // Each unit is found by separate integer division, which truncates toward zero. A
                // gap of 26 h therefore gives days 1, hour 26 and min 1560. A small negative gap,
                // with createdAt slightly ahead of the clock, gives 0 days and 0 hours.
                long days = (Calendar.getInstance().getTimeInMillis() - variableResultCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
                LogUtils.LOGD("devtrace", "days...." + days);
                long hour = (Calendar.getInstance().getTimeInMillis() - variableResultCalendar.getTimeInMillis()) / (1000 * 60 * 60);
                LogUtils.LOGD("devtrace", "hours...." + hour+"   "+Calendar.getInstance().getTimeInMillis());
                long min = (Calendar.getInstance().getTimeInMillis() - variableResultCalendar.getTimeInMillis()) / (1000 * 60);
                LogUtils.LOGD("devtrace", "minutes...." + min);

                // Worked examples for the parsed path: 26 h gives " Yesterday" and 50 h gives "2
                // d". 14 h gives " Today", because hour is above 12, while 5 h gives "5 h". 40 min
                // gives "40 m", and under one minute gives "Moments ago". The leading spaces on
                // two of these labels are part of the returned text.
                if (days==1){
                    timepassed=" Yesterday";
                }
                else if(days>1){
                    timepassed=days+" d";

                }
                else if(days==0){
                    if(hour>12){
                        timepassed=" Today";
                    }
                   else if(hour==0){
                       // Clamps a negative minute count, from a createdAt slightly in the future,
                       // to zero so it reads "Moments ago" and not something like "-3 m".
                       if(min<0){
                           min=0;
                       }
                       if(min==0){
                           timepassed="Moments ago";
                       }
                       else{
                           timepassed=min+" m";
                       }
                    }
                    else{
                        timepassed=hour+" h";
                    }
                }
            }
            catch (ParseException e) {
                e.printStackTrace();

                // createdAt is not ISO formatted, fall back to epoch millis
                try {
                    variableResultCalendar.setTimeInMillis((Long.valueOf(createdAt)));
                }
                catch (NumberFormatException nfe) {
                    FirebaseCrashlytics.getInstance().recordException(nfe);
                    // A createdAt that is neither ISO nor numeric is recorded in Crashlytics, and
                    // null is returned.
                    return timepassed;
                }
                long days = (Calendar.getInstance().getTimeInMillis() - variableResultCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
                long hour = (Calendar.getInstance().getTimeInMillis() - variableResultCalendar.getTimeInMillis()) / (1000 * 60 * 60);
                long min = (Calendar.getInstance().getTimeInMillis() - variableResultCalendar.getTimeInMillis()) / (1000 * 60);

                // The fallback checks min==0 before it looks at hours, and its labels carry no
                // leading space. Examples: 50 h gives "2 d", 30 s gives "moments ago", 14 h gives
                // "Today", and 30 min gives "0 h" because hour is 0.
                if (days==1){
                    timepassed="Yesterday";
                }
                else if(days>1){
                    timepassed=days+" d";
                }
                else if(min==0){
                    timepassed="moments ago";
                }
               else{
                   if(days==0){
                       if(hour>12){
                           timepassed="Today";
                       }
                       else {
                           timepassed=hour+" h";
                       }
                    }
                }
            }
            return timepassed;
        }

        public String getCompanyid ()
        {
            return companyid;
        }

        public void setCompanyid (String companyid)
        {
            this.companyid = companyid;
        }

        public String getText ()
        {
            return text;
        }

        public void setText (String text)
        {
            this.text = text;
        }

        public String get_id ()
        {
            return _id;
        }

        public void set_id (String _id)
        {
            this._id = _id;
        }

        public String[] getShareto ()
        {
            return shareto;
        }

        public void setShareto (String[] shareto)
        {
            this.shareto = shareto;
        }

        public SharetoObject[] getSharetoObject ()
        {
            return sharetoObject;
        }

        public void setSharetoObject (SharetoObject[] sharetoObject)
        {
            this.sharetoObject = sharetoObject;
        }

        public String getCreatedAt ()
        {
            return createdAt;
        }

        public void setCreatedAt (String createdAt)
        {
            this.createdAt = createdAt;
        }

        public String getUserid ()
        {
            return userid;
        }

        public void setUserid (String userid)
        {
            this.userid = userid;
        }

        public String getImage ()
        {
            return image;
        }

        public void setImage (String image)
        {
            this.image = image;
        }

        public String getSendToAllCustomer ()
        {
            return sendToAllCustomer;
        }

        public void setSendToAllCustomer (String sendToAllCustomer)
        {
            this.sendToAllCustomer = sendToAllCustomer;
        }

        public String getSendToAllReps ()
        {
            return sendToAllReps;
        }

        public void setSendToAllReps (String sendToAllReps)
        {
            this.sendToAllReps = sendToAllReps;
        }


        public User getUser ()
        {
            return user;
        }

        public void setUser (User user)
        {
            this.user = user;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [updatedAt = "+updatedAt+", companyid = "+companyid+", text = "+text+", _id = "+_id+", shareto = "+shareto +", sharetoObject = "+sharetoObject +", createdAt = "+createdAt+", userid = "+userid+", image = "+image+", sendToAllCustomer = "+sendToAllCustomer+", sendToAllReps = "+sendToAllReps+", user = "+user+"]";
        }
    }

    /**
     * Holds one person record from a post's sharetoObject array. Its flags and timestamps are kept
     * as raw strings.
     */
    public class SharetoObject
    {
        private String lname;

        private String lastLoginAt;

        private String fname_lowercase;

        private String registeredAt;

        private String usertype;

        private String isPublic;

        private String isRegistered;

        private String lname_lowercase;

        private String updatedAt;

        private String[] companyid;

        private String _id;

        private String email;

        private String createdAt;

        private String devicetype;

        private String fname;

        /**
         * Plain concatenation joins first and last name with one space. A null part becomes the
         * text "null", so fname "Ann" with lname null gives "Ann null".
         */
        public String getName(){
           return fname+" "+lname;
        }

        public String getLname ()
        {
            return lname;
        }

        public void setLname (String lname)
        {
            this.lname = lname;
        }

        public String getLastLoginAt ()
        {
            return lastLoginAt;
        }

        public void setLastLoginAt (String lastLoginAt)
        {
            this.lastLoginAt = lastLoginAt;
        }

        public String getFname_lowercase ()
        {
            return fname_lowercase;
        }

        public void setFname_lowercase (String fname_lowercase)
        {
            this.fname_lowercase = fname_lowercase;
        }

        public String getRegisteredAt ()
        {
            return registeredAt;
        }

        public void setRegisteredAt (String registeredAt)
        {
            this.registeredAt = registeredAt;
        }

        public String getUsertype ()
        {
            return usertype;
        }

        public void setUsertype (String usertype)
        {
            this.usertype = usertype;
        }

        public String getIsPublic ()
        {
            return isPublic;
        }

        public void setIsPublic (String isPublic)
        {
            this.isPublic = isPublic;
        }

        public String getIsRegistered ()
        {
            return isRegistered;
        }

        public void setIsRegistered (String isRegistered)
        {
            this.isRegistered = isRegistered;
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

        public String getDevicetype ()
        {
            return devicetype;
        }

        public void setDevicetype (String devicetype)
        {
            this.devicetype = devicetype;
        }

        public String getFname ()
        {
            return fname;
        }

        public void setFname (String fname)
        {
            this.fname = fname;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [lname = "+lname+", lastLoginAt = "+lastLoginAt+", fname_lowercase = "+fname_lowercase+", registeredAt = "+registeredAt+", usertype = "+usertype+", isPublic = "+isPublic+", isRegistered = "+isRegistered+", lname_lowercase = "+lname_lowercase+", updatedAt = "+updatedAt+", companyid = "+companyid+", _id = "+_id+", email = "+email+", createdAt = "+createdAt+", devicetype = "+devicetype+", fname = "+fname+"]";
        }
    }







}
