package com.milerex.fluidguy.model;

import android.util.Log;

import com.milerex.fluidguy.Utils.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A comment pinned at point x, y with its author and creation time; Serializable so it can be
 * passed whole between components.
 */
public class Annotations implements Serializable {

    private String comment;
    private String createdAt;
    private String userid;
    private double y;
    private double x;

    /**
     * @return The userid
     */
    public String getUserid() {
        return userid;
    }

    /**
     * @param userid The userid
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt The createdAt
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     *
     * Set created date now in gmt format for calculating days since posted
     */
    public void setCreatedAtNow() {
        // Starts empty so that any failure below leaves createdAt as an empty string rather than
        // null or stale.
        String date = "";
        try {
            date = "";
            String format = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // The pattern carries no zone, so the shifted Date is what makes the text read as GMT
            // wall-clock time.
            date = sdf.format(cvtToGmt(new Date()));
            // Appends "Z" only to a non-blank result of at least five characters, giving the form
            // getDaysSincePosted parses.
            if( isValid(date, 5) ) {
                date += "Z";
            }
        } catch (Exception ex) {

        } finally {
            // Runs even when formatting throws, so createdAt is always overwritten.
            this.createdAt = date;
        }
    }

    /**
     * Shifts a Date by the default zone's offset so that formatting it in local time prints GMT;
     * for a zone at +2h, 14:00 local comes out as 12:00.
     */
    public Date cvtToGmt(Date date) {
        TimeZone tz = TimeZone.getDefault();
        Date ret = new Date( date.getTime() - tz.getRawOffset() );

        // if we are now in DST, back off by the delta.  Note that we are checking the GMT date, this is the KEY.
        if ( tz.inDaylightTime( ret )){
            // Removes the DST saving only if the shifted instant is still in daylight time, so a
            // date near a DST boundary is not pushed back into standard time.
            Date dstDate = new Date( ret.getTime() - tz.getDSTSavings() );

            // check to make sure we have not crossed back into standard time
            if ( tz.inDaylightTime( dstDate )){
                ret = dstDate;
            }
        }
        return ret;
    }

    /**
     * True only for a non-null string that is not blank after trimming.
     */
    public Boolean isValid(String strToNotCheck) {
        Boolean isValid = false;
        if(strToNotCheck!=null) {
            isValid = !(strToNotCheck.trim().equalsIgnoreCase(""));
        }
        return  isValid;
    }
    /**
     * Adds a minimum length: the string must also have at least recordType characters.
     */
    public Boolean isValid(String strToNotCheck, int recordType) {
        Boolean b = false;
        b = isValid(strToNotCheck);
        if (b) {
            b = (strToNotCheck.length()>= recordType);
        }
        return b;
    }

    /**
     * @return The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return The y
     */
    public double getY() {
        return y;
    }

    /**
     * @param y The y
     */
    public void setY(double y) {
        this.y = y;
    }

    /**
     * @return The x
     */
    public double getX() {
        return x;
    }

    /**
     * @param x The x
     */
    public void setX(double x) {
        this.x = x;
    }
    /**
     * Turns createdAt into a short age label such as "Yesterday", "3 d", "5 h" or "Moments ago";
     * returns null when no branch matches.
     */
    public String getDaysSincePosted() {
        String days = null;
        TimeZone timezone = null;
        long timeOffset = 0;

        // GET THE CURRENT TIMEZONE OFFSET
        timezone = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance();
        // Offset of the default zone at the current moment, DST included, in milliseconds.
        timeOffset = timezone.getOffset(cal.getTimeInMillis());

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        Calendar destCal = Calendar.getInstance();
        try {
            // PARSE & CREATE CALENDEAR OBJECT WITH THE GIVEN SERVER TIME ZONE
            destCal.setTime(fmt.parse(createdAt));
            // ADD THE LOCAL TIMEZONE
            long newtime = destCal.getTimeInMillis() + timeOffset;
            // The parsed "Z" text is shifted by the local offset before being compared with the
            // current time.
            destCal.setTimeInMillis(newtime);
            Log.e("Server Time=====>>",destCal.getTime()+"");
            Log.e("Current Time=====>>",Calendar.getInstance().getTime() +"");
            LogUtils.LOGD("devuser","newtime....."+newtime);
            // COMPARE THE DATES AND TAKE THE DIFFERENCCE IN TIMESTAMP INTO MILLISECONDS
            long diff = Calendar.getInstance().getTimeInMillis()-destCal.getTimeInMillis();
            // Integer division truncates, so 47 hours gives day 1 and "Yesterday".
            long day         = diff / (24 * 60 * 60 * 1000);
            LogUtils.LOGD("devuser","days...."+day);

            long hour        = diff  / (60 * 60 * 1000);
            LogUtils.LOGD("devuser","hours...."+hour +"   "+Calendar.getInstance().getTimeInMillis());

            long minute      = diff / (60 * 1000);
            LogUtils.LOGD("devuser","minutes...."+minute);

            if(day == 1){
                days = " Yesterday";
            } else if(day > 1){
                days = String.valueOf(day);
                days += " d";
            }else if(day==0){
                // Within the same day, more than 12 hours gives "Today" and 1 to 12 hours gives "N
                // h".
                if(hour>12) {
                    days = " Today";
                } else if(hour==0){
                    // A negative minute count, such as one from a future timestamp, is clamped to
                    // "Moments ago".
                    if(minute<0){
                        minute = 00;
                    }
                    if(minute == 0){
                        days = "Moments ago";
                    } else {
                        days = String.valueOf(minute);
                        days += " m";
                    }
                } else {
                    days = String.valueOf(hour);
                    days += " h";
                }
            }

            return days;

        } catch (ParseException e) {
            e.printStackTrace();

        }
        // Fall back to treating createdAt as epoch milliseconds
        try {
            destCal.setTimeInMillis(new Long(createdAt));
        } catch (NumberFormatException e) {
            return days;
        }

        long diff = Calendar.getInstance().getTimeInMillis()-destCal.getTimeInMillis();

        long day         = diff / (24 * 60 * 60 * 1000);
        long hour        = diff  / (60 * 60 * 1000);
        long minute      = diff / (60 * 1000);
        if(day == 1){
            days = "Yesterday";
        } else if(day > 1){
            days = String.valueOf(day);
            days += " d";
        }else if(minute == 0){
            days = "moments ago";
        } else if(day==0){
            if(hour>12) {
                days = "Today";
            } else {
                days = String.valueOf(hour);
                days += " h";
            }
        }
        return days;
    }
    @Override
    public String toString() {
        return "ClassPojo [comment = "+comment+", y = "+y+", x = "+x+"]";
    }
}
