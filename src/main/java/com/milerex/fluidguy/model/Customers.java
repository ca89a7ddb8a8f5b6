/*
 * Holds a paged list of customer records plus a separate total count, and lets later pages be
 * appended into one array. Results is an inner, non-static class, so each record needs an
 * enclosing Customers instance to be created. Each record carries profile fields, builds a profile
 * image URL from NetworkService.GLOBAL_IMAGE_URL, and turns updatedAt into a relative label such
 * as "Yesterday" or "3 days ago". addResults goes through getResultsList and then stores a new
 * array in place of the old one. Most other members are plain accessors.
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
import java.util.Locale;
import java.util.TimeZone;

public class Customers {

    /**
     * Backing store for the records; it is null until a setter or addResults runs, so callers of
     * getResults must handle null.
     */
    private Results[] results;

    public Results[] getResults() {
        return results;
    }

    public void setResults(Results[] results) {
        this.results = results;
    }

    /**
     * A null list leaves the current array untouched instead of clearing it, while an empty list
     * stores a zero-length array.
     */
    public void setResults(ArrayList<Results> results) {
        if (results != null) {
            this.results = results.toArray(new Results[results.size()]);
        }

    }

    /**
     * Returns a new ArrayList copied from the array, so changes to the list do not touch results;
     * gives null, not an empty list, when no array is set, and any exception is sent to
     * Crashlytics and also yields null.
     */
    public ArrayList<Results> getResultsList() {
        ArrayList<Results> resultsList = null;
        try {
            if (results != null) {
                resultsList = new ArrayList<Results>(Arrays.asList(results));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return resultsList;
    }



    /**
     * Existing records come first, then the new ones in their given order, with no duplicate
     * filtering; example: 20 stored plus 10 new gives an array of 30. If both the field and the
     * argument are null, results becomes a zero-length array rather than staying null.
     */
    public void addResults(Results[] results) {

        ArrayList<Results> resultsArrayList = new ArrayList<>();
        if(getResultsList()!=null) {
            resultsArrayList.addAll(getResultsList());
        }
        if(results!=null) {
            resultsArrayList.addAll(Arrays.asList(results));
        }
        this.results = resultsArrayList.toArray(new Results[resultsArrayList.size()]);
    }

    /**
     * Kept apart from results: adding pages does not change it, so it can differ from the number
     * of records loaded.
     */
    private long total_count;

    public long getTotal_count() {
        return total_count;
    }

    public void setTotal_count(long total_count) {
        this.total_count = total_count;
    }

    /**
     * Being non-static, this class can only be instantiated together with an enclosing Customers
     * object.
     */
    public class Results {

        private String lname;

        public String getLname() {
            return lname;
        }

        public void setLname(String lname) {
            this.lname = lname;
        }

        private String lastLoginAt;

        public String getLastLoginAt() {
            return lastLoginAt;
        }

        public void setLastLoginAt(String lastLoginAt) {
            this.lastLoginAt = lastLoginAt;
        }

        private String fname_lowercase;

        public String getFname_lowercase() {
            return fname_lowercase;
        }

        public void setFname_lowercase(String fname_lowercase) {
            this.fname_lowercase = fname_lowercase;
        }

        /**
         * Paths that getProfileImgUrl appends to the shared image base URL.
         */
        private String thumbnail;
        private String image;

        /**
         * Prefers thumbnail over image, and each must pass isValid; example: thumbnail "  " and
         * image "a.png" yield the base URL followed by "a.png". Returns null when neither is
         * usable, and a swallowed exception also leaves null.
         */
        public String getProfileImgUrl() {
            String profileImgUrl = null;
            try {
                if (isValid(thumbnail)) {
                    profileImgUrl = NetworkService.GLOBAL_IMAGE_URL + thumbnail;
                } else if (isValid(image)) {
                    profileImgUrl = NetworkService.GLOBAL_IMAGE_URL + image;
                }
            } catch (Exception e) {

            }
            return profileImgUrl;
        }

        /**
         * True only for a non-null value with at least one non-whitespace character; the result is
         * a boxed Boolean that is never null.
         */
        public Boolean isValid(String value) {
            if (value != null) {
                return !value.trim().equalsIgnoreCase("") ? true : false;
            }
            return false;
        }

        /**
         * Needs a non-blank value that contains "http" somewhere in it, compared case-sensitively.
         */
        public Boolean isValidhtml(String value) {
            if (isValid(value)) {
                return value.contains("http") ? true : false;
            }
            return false;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        private String registeredAt;

        public String getRegisteredAt() {
            return registeredAt;
        }

        public void setRegisteredAt(String registeredAt) {
            this.registeredAt = registeredAt;
        }

        private String openCount;

        public String getOpenCount() {
            return openCount;
        }

        public void setOpenCount(String openCount) {
            this.openCount = openCount;
        }

        private String usertype;

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }

        /**
         * Two accessor pairs, isRegistered/setRegistered and getIsRegistered/setIsRegistered, read
         * and write this one field, so either naming convention sees the same value.
         */
        private boolean isRegistered = false;

        public boolean isRegistered() {
            return isRegistered;
        }

        public void setRegistered(boolean isRegistered) {
            this.isRegistered = isRegistered;
        }

        public boolean getIsRegistered() {
            return isRegistered;
        }

        public void setIsRegistered(boolean isRegistered) {
            this.isRegistered = isRegistered;
        }

        private String password;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        private String lname_lowercase;

        public String getLname_lowercase() {
            return lname_lowercase;
        }

        public void setLname_lowercase(String lname_lowercase) {
            this.lname_lowercase = lname_lowercase;
        }

        private String updatedAt;

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        /**
         * Stored and returned as the same array reference.
         */
        private String companyid[];

        public String[] getCompanyid() {
            return companyid;
        }

        public void setCompanyid(String[] companyid) {
            this.companyid = companyid;
        }

        private String _id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        private String email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        private String createdAt;

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        private String resolveCount;

        public String getResolveCount() {
            return resolveCount;
        }

        public void setResolveCount(String resolveCount) {
            this.resolveCount = resolveCount;
        }

        private String fname;

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }


        /**
         * The timestamp is parsed with a literal Z and no zone set on the formatter, so it is read
         * as device-local time, and the current zone offset is then added before comparing with
         * now. Days, hours and minutes all truncate the same millisecond difference toward zero.
         * Example: 30 hours gives daysdiff 1 and "Yesterday", 5 hours gives "5 hour ago", 13 to 23
         * hours keep "Today", and 90 seconds gives "1 min ago".
         */
        public String getDaysSincePosted() {
            String timeDifference= "Today";
            try {
                // Offset of the default zone at this instant in milliseconds, daylight saving
                // included; a zone five hours behind UTC gives -18000000.
                long offsetTimeInMillis = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());
                System.out.println("time offset" + offsetTimeInMillis);
                SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                Calendar posteddate = Calendar.getInstance();
                // Any exception thrown here, such as for an unparsable updatedAt, sends control to
                // the catch block, which works from createdAt instead.
                posteddate.setTime(dateFormater.parse(updatedAt));
                long time = posteddate.getTimeInMillis();
                long newTime = time + offsetTimeInMillis;
                posteddate.setTimeInMillis(newTime);
                Log.e("Server Time=====>>", "" + posteddate.getTime());
                Log.e("Current Time=====>>", "" + Calendar.getInstance().getTime());
                System.out.println("newtime....." + newTime);
                long diff = Calendar.getInstance().getTimeInMillis() - posteddate.getTimeInMillis();
                // Integer division truncates, so 47 hours counts as 1 day and 23 hours as 0.
                long daysdiff = diff / (24 * 60 * 60 * 1000);
                System.out.println("days...." + daysdiff);
                long hours = diff / (60 * 60 * 1000);
                System.out.println("hours...." + hours + "   " + Calendar.getInstance().getTimeInMillis());
                long minutes = diff / (60 * 1000);
                System.out.println("minutes...." + minutes);
                if (daysdiff == 1) {
                    timeDifference = "Yesterday";
                } else if (daysdiff > 1) {
                    timeDifference = daysdiff + " days ago";
                } else if (daysdiff == 0) {
                    // Within the same day only up to 12 hours gets an hour or minute label; 13 to
                    // 23 hours leave the default "Today".
                    if (hours <= 12) {
                        if (hours == 0) {
                            // A time less than an hour ahead of now gives hours 0 and negative
                            // minutes, for example -5; clamping turns that into "Moments ago".
                            if (minutes < 0) {
                                minutes = 0;
                            }
                            if (minutes == 0) {
                                timeDifference = "Moments ago";
                            } else {
                                timeDifference = minutes + " min ago";
                            }
                        } else {
                            timeDifference = hours + " hour ago";
                        }
                    }
                } else {
                    // Reached only for a negative day count, meaning a time at least a full day
                    // ahead of now, and callers then receive null.
                    timeDifference = null;
                }
            } catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                // Fall back to treating createdAt as epoch milliseconds
                Calendar posteddate = Calendar.getInstance();
                // The fallback reads createdAt, not updatedAt, and applies no zone offset. It
                // keeps the default label if createdAt is null or not numeric.
                try {
                    posteddate.setTimeInMillis(Long.valueOf(createdAt));
                } catch (NumberFormatException ex) {
                    return timeDifference;
                }
                long daysdiff = (Calendar.getInstance().getTimeInMillis() - posteddate.getTimeInMillis())
                        / (24 * 60 * 60 * 1000);
                long hours = (Calendar.getInstance().getTimeInMillis() - posteddate
                        .getTimeInMillis()) / (60 * 60 * 1000);
                long minutes = (Calendar.getInstance().getTimeInMillis() - posteddate
                        .getTimeInMillis()) / (60 * 1000);
                if (daysdiff == 1) {
                    timeDifference = "Yesterday";
                } else if (daysdiff > 1) {
                    timeDifference = daysdiff + " days ago";
                } else if (minutes == 0) {
                    timeDifference = "moments ago";
                } else if (daysdiff == 0) {
                    if (hours <= 12) {
                        timeDifference = hours + " hour ago";
                    }
                } else {
                    // Reached only when the day count is negative, which returns null.
                    timeDifference = null;
                }
            }
            return timeDifference;
        }

        /**
         * Package-private, so code in the same package can change it without the setter; starts
         * false.
         */
        boolean isSelected = false;

        public boolean getSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * The URI and the Conversation object below are held separately, and nothing here keeps
         * them consistent.
         */
        private Uri conversationid;

        public Uri getConversationid() {
            return conversationid;
        }

        public void setConversationid(Uri conversationid) {
            this.conversationid = conversationid;
        }

        private Conversation conversation=null;

        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }

        @Override
        public String toString() {
            // Lists most fields but not thumbnail, image, selection or conversation; companyid
            // prints as the array's identity string, not its contents.
            return "ClassPojo [lname = " + lname + ", lastLoginAt = " + lastLoginAt + ", fname_lowercase = " + fname_lowercase + ", registeredAt = " + registeredAt + ", openCount = " + openCount + ", usertype = " + usertype + ", isRegistered = " + isRegistered + ", password = " + password + ", lname_lowercase = " + lname_lowercase + ", updatedAt = " + updatedAt + ", companyid = " + companyid + ", _id = " + _id + ", email = " + email + ", createdAt = " + createdAt + ", resolveCount = " + resolveCount + ", fname = " + fname + "]";
        }

    }
}
