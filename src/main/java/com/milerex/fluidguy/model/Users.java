/*
 * Holds one page of user records, an array of Results, plus a total_count that is stored
 * separately and never checked against the array length. Results can be added one at a time or as
 * a batch, and each add rebuilds the array. getResultsList hands out a copy of the array as an
 * ArrayList. Each Results holds one user's fields and can derive a display name, a profile image
 * URL joined onto NetworkService.GLOBAL_IMAGE_URL, and a relative age label parsed from createdAt.
 */
package com.milerex.fluidguy.model;

import android.net.Uri;
import android.util.Log;

import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.sdk.messaging.Conversation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Users {
    /**
     * Stays null until a setter or an add method runs, and the merge methods treat a null array as
     * empty.
     */
    private com.milerex.fluidguy.model.Users.Results[] results;

    private int total_count;

    public com.milerex.fluidguy.model.Users.Results[] getResults() {
        return results;
    }

    public void setResults(com.milerex.fluidguy.model.Users.Results[] results) {
        this.results = results;
    }

    /**
     * A null list is ignored and the earlier array is kept, while an empty list leaves a
     * zero-length array.
     */
    public void setResults(ArrayList<Results> results) {
        if (results != null) {
            this.results = results.toArray(new Results[results.size()]);
        }
    }

    /**
     * Each call copies the array into a new ArrayList, so adding or removing entries in the result
     * leaves the stored array alone, though both hold the same Results objects; a null array gives
     * null.
     */
    public ArrayList<Results> getResultsList() {
        try {
            if (results != null) {
                return new ArrayList<Results>(Arrays.asList(results));
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return null;
    }

    /**
     * Existing entries come first, then the new ones in their given order; for example 3 stored
     * and 2 passed give an array of 5. Even when both sides are null, results ends up as a
     * zero-length array, not null.
     */
    public void addResults(Results[] results) {
        ArrayList<Results> resultsArrayList = new ArrayList<>();
        if (getResultsList() != null) {
            resultsArrayList.addAll(getResultsList());
        }
        if (results != null) {
            resultsArrayList.addAll(Arrays.asList(results));
        }
        this.results = resultsArrayList.toArray(new Results[resultsArrayList.size()]);
    }

    /**
     * Arrays.asList on a single Results wraps it as a one-element varargs list, so this appends
     * exactly one entry. A null argument keeps the contents but still swaps in a fresh array.
     */
    public void addResult(Results results) {
        ArrayList<Results> resultsArrayList = new ArrayList<>();
        if (getResultsList() != null) {
            resultsArrayList.addAll(getResultsList());
        }
        if (results != null) {
            resultsArrayList.addAll(Arrays.asList(results));
        }
        this.results = resultsArrayList.toArray(new Results[resultsArrayList.size()]);
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    @Override
    public String toString() {
        return "ClassPojo [results = " + results + ", total_count = " + total_count + "]";
    }

    /**
     * Results is a non-static inner class, so every instance keeps a reference to its enclosing
     * Users and code must create it through one, as users.new Results().
     */
    public class Results {
        private String updatedAt;

        private String[] companyid;

        private String lname;

        private String _id, createdAt;

        private String email;

        private String image;
        private String companyName;

        private String devicetype;

        private String usertype;

        private String isPublic;

        private String type;

        private String password;

        private String fname;

        private String thumbnail;

        private Uri conversationid;

        /**
         * Selection flag, package-private, starting false and exposed through getSelected and
         * setSelected.
         */
        boolean isSelected = false;

        /**
         * Stays null until setConversation assigns one.
         */
        private Conversation conversation = null;

        /**
         * No separator is inserted: fname "A" and lname "B" give "AB", and a null part turns into
         * the text "null" through string concatenation.
         */
        public String getName() {
            return fname + lname;
        }

        /**
         * thumbnail wins over image when both are non-blank. Whichever is used is appended to
         * GLOBAL_IMAGE_URL, and null comes back when neither field has visible text.
         */
        public String getProfileImgUrl() {
            try {
                if (isValid(thumbnail)) {
                    return (NetworkService.GLOBAL_IMAGE_URL + thumbnail);
                } else if (isValid(image)) {
                    return (NetworkService.GLOBAL_IMAGE_URL + image);
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * True only for a non-null string with at least one non-whitespace character, so "  " and
         * "" both give false.
         */
        public Boolean isValid(String data) {
            if (data != null) {
                if (!data.trim().equalsIgnoreCase("")) {
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }
        }

        public Boolean isValidhtml(String data) {
            if (isValid(data)) {
                if (data.contains("http")) {
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }
        }


        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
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


        public String[] getCompanyid() {
            return companyid;
        }

        public void setCompanyid(String[] companyid) {
            this.companyid = companyid;
        }

        public boolean getSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getLname() {
            return lname;
        }

        public void setLname(String lname) {
            this.lname = lname;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDevicetype() {
            return devicetype;
        }

        public void setDevicetype(String devicetype) {
            this.devicetype = devicetype;
        }

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }

        public String getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(String isPublic) {
            this.isPublic = isPublic;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        /**
         * Equality rests only on _id, so two records with the same _id compare equal even when
         * every other field differs.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof Results)) {
                return false;
            }
            return this._id.equals(((Results) obj)._id);
        }

        @Override
        public String toString() {
            return "ClassPojo [updatedAt = " + updatedAt + ", companyid = " + companyid + ", lname = " + lname + ", _id = " + _id + ", email = " + email + ", createdAt = " + createdAt
                    + ", image = " + image + ", devicetype = " + devicetype + ", usertype = " + usertype + ", isPublic = " + isPublic + ", type = " + type + ", password = " + password + ", fname = " + fname + "]";
        }


        /**
         * Turns createdAt into a relative label. An ISO timestamp goes through the first path and
         * epoch milliseconds through the fallback in the catch. The label can be "Yesterday", "N
         * days ago", "N hour ago", "N min ago" or a moments-ago text; "Today" comes back when no
         * branch overrides it, and null comes back for far-future or unparseable times.
         */
        public String getDaysSincePosted() {

            String timeText = "Today";

            TimeZone tz = TimeZone.getDefault();
            Calendar cal = Calendar.getInstance();

            // The device zone's offset at the current instant, used below to correct the parsed
            // time.
            long offsetInMillis = tz.getOffset(cal.getTimeInMillis());
            System.out.println("time offset" + offsetInMillis);
            // The format has no time zone set, so it reads the timestamp as local time even though
            // the string ends in Z. Adding the offset afterwards moves the result to the UTC
            // instant the string names.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Calendar theCal = Calendar.getInstance();
            try {

                theCal.setTime(inputFormat.parse(createdAt));

                // Example with a zone at +2 h (7,200,000 ms): "2020-01-01T10:00:00.000Z" parses as
                // 10:00 local, which is 08:00 UTC, and adding 2 h yields 10:00 UTC.
                long newtime = theCal.getTimeInMillis() + offsetInMillis;

                theCal.setTimeInMillis(newtime);
                Log.e("Server Time=====>>", "" + theCal.getTime());
                Log.e("Current Time=====>>", "" + Calendar.getInstance().getTime());



                System.out.println("newtime....." + newtime);

                // Integer division truncates toward zero, so 30 hours elapsed gives 1 day and 90
                // minutes gives 0 days.
                long dif_days = (((Calendar.getInstance().getTimeInMillis() - theCal.getTimeInMillis()) / (24 * 60 * 60 * 1000)));
                System.out.println("days...." + dif_days);

                long dif_hours = (((Calendar.getInstance().getTimeInMillis() - theCal.getTimeInMillis()) / (60 * 60 * 1000)));
                System.out.println("hours...." + dif_hours + "   " + Calendar.getInstance().getTimeInMillis());

                long dif_minutes = (((Calendar.getInstance().getTimeInMillis() - theCal.getTimeInMillis()) / (60 * 1000)));
                System.out.println("minutes...." + dif_minutes);

                // Examples: 30 h ago gives "Yesterday", 50 h ago gives "2 days ago", and anything
                // under 24 h falls to the dif_days == 0 branch.
                if (dif_days == 1) {

                    timeText = "Yesterday";
                } else if (dif_days > 1) {

                    timeText = dif_days + " days ago";
                } else if (dif_days == 0) {
                    // Negative hours mean at least an hour in the future, which gives null; 90
                    // minutes ago gives "1 hour ago".
                    if (dif_hours < 0) {
                        timeText = null;
                    } else if (dif_hours <= 12) {
                        if (dif_hours != 0) {
                            timeText = dif_hours + " hour ago";
                        } else {
                            // A time less than an hour ahead truncates to 0 hours with negative
                            // minutes; clamping turns it into "Moments ago".
                            if (dif_minutes < 0) {
                                dif_minutes = 0;
                            }
                            if (dif_minutes == 0) {
                                timeText = "Moments ago";
                            } else {
                                timeText = dif_minutes + " min ago";
                            }
                        }
                    }
                } else {
                    // Reached only when dif_days is negative, meaning at least a full day in the
                    // future.
                    timeText = null;
                }
            } catch (ParseException e) {
                e.printStackTrace();

                // Not an ISO date: treat createdAt as epoch milliseconds
                try {
                    // A createdAt that is not a number returns null right away, and so does a null
                    // one, because Long.valueOf throws NumberFormatException for it.
                    theCal.setTimeInMillis(Long.valueOf(createdAt));
                } catch (NumberFormatException nfe) {
                    return null;
                }

                long dif_days = (((Calendar.getInstance().getTimeInMillis() - theCal.getTimeInMillis()) / (24 * 60 * 60 * 1000)));
                long dif_hours = (((Calendar.getInstance().getTimeInMillis() - theCal.getTimeInMillis()) / (60 * 60 * 1000)));
                long dif_minutes = (((Calendar.getInstance().getTimeInMillis() - theCal.getTimeInMillis()) / (60 * 1000)));

                if (dif_days == 1) {
                    timeText = "Yesterday";
                } else if (dif_days > 1) {

                    timeText = dif_days + " days ago";
                } else if (dif_minutes == 0) {
                    timeText = "moments ago";
                } else if (dif_days == 0) {
                    if (dif_hours == 0) {
                        timeText = dif_minutes + " min ago";
                    } else if (dif_hours <= 12) {
                        timeText = dif_hours + " hour ago";
                    }

                } else {
                    timeText = null;
                }

            }


            return timeText;
        }
    }
}
