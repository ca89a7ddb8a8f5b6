/*
 * Holds a page of user records: an array of Results plus a total count. Setters take either an
 * array or an ArrayList, and addResults appends a further batch to the held array. Results is a
 * non-static inner class, so each instance belongs to an enclosing Reps. Each Results carries
 * name, contact, count and timestamp strings, a conversation link and a selection flag. From its
 * own fields it derives a profile image URL and a relative-time label.
 */
package com.milerex.fluidguy.model;

import android.net.Uri;
import android.util.Log;

import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.sdk.messaging.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class Reps {
    /**
     * Null until a setter or addResults runs; every list view of it is built fresh from this
     * array.
     */
    private Results[] results;

    /**
     * Stored as given; nothing here ties it to the length of results.
     */
    private long total_count;

    public Results[] getResults ()
    {
        return results;
    }

    public void setResults (Results[] results)
    {
        this.results = results;
    }

    /**
     * A null list is ignored, so the previously held array stays; the array overload instead
     * stores null as given.
     */
    public void setResults (ArrayList<Results> results) {
        if (results != null) {
            this.results = results.toArray(new Results[results.size()]);
        }

    }

    /**
     * Returns null when no array is held; otherwise a new list copied from the array, so adding to
     * or removing from it leaves results unchanged. Any exception is recorded to Crashlytics and
     * null is returned.
     */
    public ArrayList<Results> getResultsList() {
        ArrayList<Results> messageList=null;
        try {
            if (results != null) {
                messageList = new ArrayList<>(Arrays.asList(results));
            }
        } catch(Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return messageList;
    }

    /**
     * Builds the new array as the existing results followed by the given ones in order, with no
     * deduplication. Either side may be null; e.g. held null and passed null leaves an empty
     * array, not null.
     */
    public void addResults(Results[] flatnamequeryResults) {
        ArrayList<Results> resultsArrayList = new ArrayList<>();
        if (getResultsList() != null) {
            resultsArrayList.addAll(getResultsList());
        }
        if(flatnamequeryResults != null) {
            resultsArrayList.addAll(Arrays.asList(flatnamequeryResults));
        }
        this.results = resultsArrayList.toArray(new Results[resultsArrayList.size()]);
    }

    public long getTotal_count ()
    {
        return total_count;
    }

    public void setTotal_count (long total_count)
    {
        this.total_count = total_count;
    }

    /**
     * Counts and timestamps are held as strings and are only read as time values when
     * getDaysSincePosted uses updatedAt or createdAt.
     */
    public class Results
    {
        private String lname;

        private String lastLoginAt;

        private String fname_lowercase;

        private Uri conversationid;

        private String registeredAt;

        private String openCount;
        private String createdAt,resolveCount;
        private String usertype;

        private String lname_lowercase;

        private String isRegistered;

        private String image;
        private String thumbnail;

        private String password;

        private String updatedAt;

        private String[] companyid;

        private String _id;

        private String email;

        private String fname;

        private Conversation conversation = null;

        /**
         * Package-visible selection flag, false until setSelected changes it.
         */
        boolean isSelected=false;
        public boolean getSelected ()
        {
            return isSelected;
        }

        public void setSelected (boolean isSelected)
        {
            this.isSelected = isSelected;
        }

        public Uri getConversationid() {
            return conversationid;
        }

        public void setConversationid(Uri conversationid) {
            this.conversationid = conversationid;
        }

        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }

        public String getLname()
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
        public String getImage()
        {
            return image;
        }
        /**
         * Prefers thumbnail over image: with thumbnail "t.png" and image "i.png" the result is
         * GLOBAL_IMAGE_URL + "t.png". Returns null when both are null or blank, and also if
         * building the string throws, since that exception is swallowed.
         */
        public String getProfileImgUrl()
        {
            String  imgUrl=null;
            try {
                if (isValid(thumbnail)) {
                    imgUrl = NetworkService.GLOBAL_IMAGE_URL + thumbnail;
                } else if (isValid(image)) {
                    imgUrl = NetworkService.GLOBAL_IMAGE_URL + image;
                }
            }catch (Exception e)
            {

            }
            return imgUrl;
        }
        /**
         * True only for a non-null string that is not empty after trim(); "  " gives false.
         * Returns a boxed Boolean that is never null.
         */
        public Boolean isValid(String mStr) {
            if (mStr != null) {
                return (!mStr.trim().equalsIgnoreCase(""));
            } else {
                return false;
            }
        }
        /**
         * Checks only that the non-blank string contains "http" somewhere, so "see http" passes
         * and a link without a scheme fails.
         */
        public Boolean isValidhtml(String mStr) {
            if (isValid(mStr)) {
                return mStr.contains("http");
            } else {
                return false;
            }
        }
        public void setImage(String image)
        {
            this.image = image;
        }
        public String getRegisteredAt ()
        {
            return registeredAt;
        }

        public void setRegisteredAt (String registeredAt)
        {
            this.registeredAt = registeredAt;
        }

        public String getOpenCount ()
        {
            return openCount;
        }

        public void setOpenCount (String openCount)
        {
            this.openCount = openCount;
        }

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }

        public String getIsRegistered ()
        {
            return isRegistered;
        }

        public void setIsRegistered (String isRegistered)
        {
            this.isRegistered = isRegistered;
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

        public String getResolveCount()
        {
            return resolveCount;
        }

        public void setResolveCount(String resolveCount)
        {
            this.resolveCount = resolveCount;
        }

        public String getFname ()
        {
            return fname;
        }

        public void setFname (String fname)
        {
            this.fname = fname;
        }
        /**
         * Labels updatedAt relative to now. It is parsed with a literal 'Z' pattern, shifted by
         * the default zone's current offset and compared to the current time. Days, hours and
         * minutes are each whole-unit truncations of the millisecond gap, each taken against a
         * fresh Calendar.getInstance(). If parsing updatedAt throws, createdAt is read as epoch
         * milliseconds with no shift. The label starts as "Today".
         */
        public String getDaysSincePosted(){

            TimeZone timezone = TimeZone.getDefault();
            // Milliseconds from UTC for the current instant, e.g. 19,800,000 for a zone at
            // UTC+5:30.
            long current_time_right_sec = timezone.getOffset(Calendar.getInstance().getTimeInMillis());
            System.out.println("time offset"+current_time_right_sec);

            final String OLD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            String dayTimeBack="Today";

            // Fixed to ENGLISH so parsing does not depend on the device locale; no time zone is
            // set, so the default zone applies.
            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, java.util.Locale.ENGLISH);

            java.util.Calendar cal = java.util.Calendar.getInstance();
            try {
                cal.setTime(sdf.parse(updatedAt));

                // shift the parsed server time by the local zone offset
                long newTime=cal.getTimeInMillis()+current_time_right_sec;

                cal.setTimeInMillis(newTime);
                Log.e("Server Time=====>>",""+cal.getTime());
                Log.e("Current Time=====>>",""+java.util.Calendar.getInstance().getTime());
                System.out.println("newtime....."+newTime);

                //difference in days
                long days= (java.util.Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis() )/ (1000 * 60 * 60 * 24);
                System.out.println("days...."+days);

                //difference in hours
                long hours = (java.util.Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) / (60 * 60 * 1000);

                System.out.println("hours...."+hours+"   "+java.util.Calendar.getInstance().getTimeInMillis());
                //difference in minutes

                long minutes= (java.util.Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis())/(60 * 1000);
                System.out.println("minutes...."+minutes);

                // Days go below zero only for a gap of at least a full day into the future, which
                // yields null; smaller future gaps truncate to 0.
                if(days == 1){
                    dayTimeBack="Yesterday";
                }else if(days > 1){
                    dayTimeBack=days+" days ago";
                }
                else if(days == 0) {

                    // Within the same day, more than 12 hours keeps "Today"; e.g. 5 hours gives "5
                    // hour ago".
                    if (hours > 12) {
                        // keep "Today"
                    } else if ((hours == 0)) {
                        // When hours is 0 the gap is under an hour either way, so a future gap of
                        // up to 59 minutes clamps to 0 and reads "Moments ago"; 7 minutes reads "7
                        // min ago".
                        if (minutes < 0) minutes = 0;
                        if (minutes == 0) {
                            dayTimeBack = "Moments ago";
                        }
                        else {
                            dayTimeBack = minutes + " min ago";
                        }
                    }
                    else {
                        dayTimeBack = hours + " hour ago";
                    }
                }
                else {
                    dayTimeBack = null;
                }

            } catch (Exception parseException) {
                FirebaseCrashlytics.getInstance().recordException(parseException);
                parseException.printStackTrace();
                // A null or non-numeric createdAt keeps the default label. This path adds no zone
                // offset.
                try {
                    cal.setTimeInMillis(Long.valueOf(createdAt));
                } catch (NumberFormatException nfe) {
                    return dayTimeBack;
                }

                // Same truncating arithmetic as the main path, but on createdAt as stored.
                long days= (java.util.Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis())/ (1000 * 60 * 60 * 24);
                long hours = (java.util.Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) / (60 * 60 * 1000);
                long minutes= (java.util.Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis())/(60 * 1000);

                if(days == 1){
                    dayTimeBack="Yesterday";
                }
                else if(days > 1){
                    dayTimeBack=days+" days ago";
                }
                else if (minutes == 0) {
                    dayTimeBack = "moments ago";
                }
                else if(days == 0) {
                    if (hours > 12) {
                        // keep "Today"
                    } else
                      {
                        dayTimeBack = hours + " hour ago";
                    }
                }
                else {
                    dayTimeBack = null;
                }
            }

            return dayTimeBack;

        }

        @Override
        public String toString()
        {
            // Leaves out image, thumbnail, conversationid, conversation and the selection flag;
            // companyid prints as the array's default identity string, not its elements.
            return "ClassPojo [lname = "+lname+", lastLoginAt = "+lastLoginAt+", fname_lowercase = "+fname_lowercase+", registeredAt = "+registeredAt+", openCount = "+openCount+", usertype = "+usertype+", isRegistered = "+isRegistered+", password = "+password+", lname_lowercase = "+lname_lowercase+", updatedAt = "+updatedAt+", companyid = "+companyid+", _id = "+_id+", email = "+email+", createdAt = "+createdAt+", resolveCount = "+resolveCount+", fname = "+fname+"]";
        }
    }
}
