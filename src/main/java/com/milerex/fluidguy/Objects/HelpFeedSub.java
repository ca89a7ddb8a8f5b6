/*
 * Gson fills these string fields from the JSON of one help feed item, which carries a title,
 * thumbnail and document URL, and the accessors read or replace them without checks.
 * getDaysSincePosted derives a relative age label from createdAt. It tries UTC text first and
 * falls back to epoch milliseconds when that parse fails.
 */
package com.milerex.fluidguy.Objects;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class HelpFeedSub {

    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;
    @SerializedName("companyid")
    @Expose
    private String companyid;
    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    @SerializedName("docurl")
    @Expose
    private String docurl;

    @SerializedName("_id")
    @Expose
    private String Id;

    /**
     * getDaysSincePosted handles this either as UTC text in its pattern or as a string of epoch
     * milliseconds; anything else makes that method throw.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;


    @SerializedName("type")
    @Expose
    private String type;


    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }



    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }




    public String getId() {
        return Id;
    }

    public void setId(String _id) {
        this.Id = _id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getDocurl() {
        return docurl;
    }

    public void setDocurl(String docurl) {
        this.docurl = docurl;
    }

    public String getDaysSincePosted(){

        String since="Today";

        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance();
        long currentTimeInMillis = cal.getTimeInMillis();
        // Default-zone offset from UTC, daylight saving included, measured at the current moment
        // rather than at createdAt.
        long  timeOffset = tz.getOffset(currentTimeInMillis);
        System.out.println("time offset"+timeOffset);
        // Because 'Z' is a quoted literal, this format reads the time fields in the device's
        // default zone, not in UTC.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        Calendar calender=Calendar.getInstance();
        try {
            calender.setTime(format.parse(createdAt));
            // Shifts the local reading back to the true instant: at UTC-5, 10:00Z parses as 15:00
            // UTC, and adding -5 hours yields 10:00 UTC.
            long newtime=calender.getTimeInMillis()+timeOffset;
            calender.setTimeInMillis(newtime);
            Log.e("Server Time=====>>",calender.getTime()+"");
            Log.e("Current Time=====>>",Calendar.getInstance().getTime()+"");
            System.out.println("newtime....."+newtime);
            // Integer division floors each unit separately toward zero: 26 hours old gives days 1,
            // hours 26 and minutes 1560.
            long days=(Calendar.getInstance().getTimeInMillis()-calender.getTimeInMillis())/(1000*60*60*24);
            System.out.println("days...."+days);
            long hours=(Calendar.getInstance().getTimeInMillis()-calender.getTimeInMillis())/(1000*60*60);
            System.out.println("hours...."+hours+"   "+Calendar.getInstance().getTimeInMillis());
            long minutes=(Calendar.getInstance().getTimeInMillis()-calender.getTimeInMillis())/(1000*60);
            System.out.println("minutes...."+minutes);
            // Gaps of 24 to 47 hours give "Yesterday" and 72 hours gives "3 days ago"; a createdAt
            // at least a day in the future falls to the final else and returns null.
            if(days==1) {
                since = "Yesterday";
            }else if (days>1){
                since=String.valueOf(days)+ " days ago";
            }else if (days==0) {
                // With a gap of 13 to 23 hours the label stays "Today"; 1 to 12 hours produces the
                // hour wording, such as "1 hour ago".
                if (hours > 12) {
                    // more than 12 hours ago stays "Today"
                } else if (hours == 0) {
                    // A negative gap of under an hour counts as zero minutes and shows "Moments
                    // ago".
                    if(minutes<0){
                        minutes=0;
                    }
                    if(minutes==0){
                        since="Moments ago";
                    }else {
                        since = String.valueOf(minutes) + " min ago";
                    }
                } else {
                    since = String.valueOf(hours) + " hour ago";
                }
            }else{
                since=null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            calender.setTimeInMillis(Long.valueOf(createdAt));
            long days=(Calendar.getInstance().getTimeInMillis()-calender.getTimeInMillis())/(1000*60*60*24);
            long hours=(Calendar.getInstance().getTimeInMillis()-calender.getTimeInMillis())/(1000*60*60);
            long minutes=(Calendar.getInstance().getTimeInMillis()-calender.getTimeInMillis())/(1000*60);
            if(days==1) {
                since = "Yesterday";
            }else if (days>1){
                since=String.valueOf(days)+ " days ago";
            }else if (minutes==0) {
                since="moments ago";
            }else if (days==0) {
                if (hours > 12) {
                    // more than 12 hours ago stays "Today"
                } else {
                    since = String.valueOf(hours) + " hour ago";
                }
            }else{
                since=null;
            }

        }


        return since;

    }

}
