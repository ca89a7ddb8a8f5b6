/*
 * Holds a page of feed documents with a total count and appends later pages by building a new
 * results array. Each inner Results record, creatable only through an enclosing instance, carries
 * document fields, favorite state and category, and turns createdAt into a relative label such as
 * "Yesterday" or "5 hour ago". addResults copies through getResultsList, so the array is swapped
 * out rather than changed in place. Both time paths in getDaysSincePosted read createdAt, first as
 * a timestamp string and then as epoch milliseconds.
 */
package com.milerex.fluidguy.model;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class HelpFeedDocuments {

    private Results[] results;
    /**
     * Appends after the existing records in order and keeps duplicates; example: 15 stored plus 15
     * new gives 30. When both sides are null the field becomes a zero-length array, not null.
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

    public Results[] getResults() {
        return results;
    }

    /**
     * Returns a fresh copy, or null when no array is set; exceptions go to Crashlytics and also
     * yield null.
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
    public void setResults(Results[] results) {
        this.results = results;
    }

    /**
     * An int here, unlike the long count in Customers, and addResults does not update it.
     */
    private int total_count;

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    @Override
    public String toString() {
        // results prints as the array's identity string, not its items.
        return "ClassPojo [results = " + results + ", total_count = " + total_count + "]";
    }

    /**
     * Non-static inner record; it can only be created with an enclosing HelpFeedDocuments
     * instance.
     */
    public class Results {
        private String updatedAt;

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        /**
         * A single string here, unlike the companyid array in Customers.Results.
         */
        private String companyid;

        public String getCompanyid() {
            return companyid;
        }

        public void setCompanyid(String companyid) {
            this.companyid = companyid;
        }

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private String category;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        private String thumbnail;

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        private String _id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        private String createdAt;

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private String docurl;

        public String getDocurl() {
            return docurl;
        }

        public void setDocurl(String docurl) {
            this.docurl = docurl;
        }

        @Override
        public String toString() {
            // Leaves out text, the favorite fields and the category fields.
            return "ClassPojo [updatedAt = " + updatedAt + ", companyid = " + companyid + ", title = " + title + ", category = " + category + ", thumbnail = " + thumbnail + ", _id = " + _id + ", createdAt = " + createdAt + ", type = " + type + ", image = " + image + ", docurl = " + docurl + "]";
        }

        private String image;

        /**
         * Defaults to false; favoriteid is held apart, and nothing here keeps the two in step.
         */
        private boolean isFavorite ;

        private String favoriteid;

        public String getFavoriteid() {
            return favoriteid;
        }

        public void setFavoriteid(String favoriteid) {
            this.favoriteid = favoriteid;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setFavorite(boolean favorite) {
            isFavorite = favorite;
        }


        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        private String docCategoryId;
        private String docCategory;

        public String getDocCategory() {
            return docCategory;
        }

        public void setDocCategory(String docCategory) {
            this.docCategory = docCategory;
        }

        /**
         * Uses the same label rules as Customers.Results but reads createdAt, and only a
         * ParseException reaches the fallback, so other runtime exceptions reach the caller.
         * Example: a shifted time 2 days before now gives "2 days ago", 3 hours gives "3 hour
         * ago", 20 hours keeps "Today", and 40 seconds gives "Moments ago".
         */
        public String getDaysSincePosted() {
            String timeDifference= "Today";
            try {
                // The formatter reads the Z as a literal in the device zone, and this offset is
                // added afterwards; with a zone two hours ahead of UTC, a parsed 10:00 becomes
                // 12:00 before the difference is taken.
                long offsetTimeInMillis = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());
                System.out.println("time offset" + offsetTimeInMillis);
                SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                Calendar posteddate = Calendar.getInstance();
                posteddate.setTime(dateFormater.parse(createdAt));
                long time = posteddate.getTimeInMillis();
                long newTime = time + offsetTimeInMillis;
                posteddate.setTimeInMillis(newTime);
                Log.e("Server Time=====>>", "" + posteddate.getTime());
                Log.e("Current Time=====>>", "" + Calendar.getInstance().getTime());
                System.out.println("newtime....." + newTime);
                long diff = Calendar.getInstance().getTimeInMillis() - posteddate.getTimeInMillis();
                // Integer division truncates, so 36 hours gives 1 day and "Yesterday".
                long daysdiff = diff / (24 * 60 * 60 * 1000);
                System.out.println("days...." + daysdiff);
                long hours = diff / (60 * 60 * 1000);
                System.out.println("hours...." + hours +  "   "+ Calendar.getInstance().getTimeInMillis() );
                long minutes = diff / (60 * 1000);
                System.out.println("minutes...." + minutes);
                if (daysdiff == 1) {
                    timeDifference = "Yesterday";
                } else if (daysdiff > 1) {
                    timeDifference = daysdiff + " days ago";
                } else if (daysdiff == 0) {
                    // Same-day differences above 12 hours get no label here and keep "Today".
                    if (hours <= 12) {
                        if (hours == 0) {
                            // Less than an hour in the future gives hours 0 and negative minutes;
                            // clamping to 0 makes that "Moments ago".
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
                    // Only for a negative day count, a time at least a day ahead, and the caller
                    // gets null.
                    timeDifference = null;
                }
            } catch (ParseException e){
                e.printStackTrace();
                // Fall back to treating createdAt as epoch milliseconds
                Calendar posteddate = Calendar.getInstance();
                // The fallback treats createdAt as epoch milliseconds. A non-numeric value keeps the
                // default label.
                try {
                    // The string form failed to parse, so the same createdAt is read again as
                    // milliseconds, and no zone offset is added on this path.
                    posteddate.setTimeInMillis(Long.valueOf(createdAt));
                } catch (NumberFormatException nfe) {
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
                    // Reached only for a negative day count, giving null.
                    timeDifference = null;
                }
            }
            return timeDifference;
        }
    }

}
