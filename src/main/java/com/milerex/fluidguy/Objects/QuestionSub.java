/*
 * Gson maps one question record from JSON onto these fields, including a nested user, a list of
 * annotations, and wrapper Boolean and Integer flags and counts. The accessors read or replace
 * these fields without checks. getDaysSincePosted builds a relative age label from createdAt: it
 * parses UTC text first and reads epoch milliseconds when that parse fails.
 */
package com.milerex.fluidguy.Objects;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class QuestionSub {

    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;
    @SerializedName("companyid")
    @Expose
    private String companyid;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("_id")
    @Expose
    private String Id;
    private String shareto;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    /**
     * This and the other wrapper Booleans and Integers stay null when their key is absent, so
     * unboxing them straight into a primitive throws NullPointerException.
     */
    @SerializedName("isResolved")
    @Expose
    private Boolean isResolved;
    /**
     * Starts as an empty list, so a newly built object returns a non-null list until
     * setAnnotations or the JSON replaces it.
     */
    @SerializedName("annotations")
    @Expose
    private List<Annotation> annotations = new ArrayList<Annotation>();
    @SerializedName("sendtocolleagues")
    @Expose
    private Boolean sendtocolleagues;
    @SerializedName("userid")
    @Expose
    private String userid;
    @SerializedName("sendto")
    @Expose
    private String sendto;

    @SerializedName("sendtocommunity")
    @Expose
    private Boolean sendtocommunity;

    public Boolean getSendtocommunity() {
        return sendtocommunity;
    }

    public void setSendtocommunity(Boolean sendtocommunity) {
        this.sendtocommunity = sendtocommunity;
    }

    @SerializedName("sendmail")
    @Expose
    private Boolean sendmail;

    @SerializedName("linkedincompanyid")
    @Expose
    private Integer linkedincompanyid;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("answercount")
    @Expose
    private Integer answercount;

    @SerializedName("caseid")
    @Expose
    private String caseid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public String getSendto() {
        return sendto;
    }

    public void setSendto(String sendto) {
        this.sendto = sendto;
    }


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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getId() {
        return Id;
    }

    public void setId(String _id) {
        this.Id = _id;
    }


    public String getShareto() {
        return shareto;
    }

    public void setShareto(String shareto) {
        this.shareto = shareto;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Boolean getSendtocolleagues() {
        return sendtocolleagues;
    }

    public void setSendtocolleagues(Boolean sendtocolleagues) {
        this.sendtocolleagues = sendtocolleagues;
    }

    public List<Annotation> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<Annotation> annotations) { this.annotations = annotations; }

    public Boolean getIsResolved() {
        return isResolved;
    }

    public void setIsResolved(Boolean isResolved) {
        this.isResolved = isResolved;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Boolean getSendmail() {
        return sendmail;
    }

    public void setSendmail(Boolean sendmail) {
        this.sendmail = sendmail;
    }


    public Integer getLinkedincompanyid() {
        return linkedincompanyid;
    }

    public void setLinkedincompanyid(Integer linkedincompanyid) {
        this.linkedincompanyid = linkedincompanyid;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) { this.image = image; }


    public Integer getAnswercount() {
        return answercount;
    }

    public void setAnswercount(Integer answercount) {
        this.answercount = answercount;
    }


    public String getCaseid() { return caseid; }

    public void setCaseid(String caseid) { this.caseid= caseid; }

    public String getDaysSincePosted(){

        String since="Today";

        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance();
        long currentTimeInMillis = cal.getTimeInMillis();
        // Offset of the default zone from UTC right now, daylight saving included; it is not taken
        // at the moment in createdAt.
        long  timeOffset = tz.getOffset(currentTimeInMillis);
        System.out.println("time offset"+timeOffset);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        Calendar calender=Calendar.getInstance();
        try {
            calender.setTime(format.parse(createdAt));
            // The quoted Z made the parser read the fields as local wall-clock time, and adding
            // the offset restores the UTC instant. For example, in UTC+1, 09:30Z parses as 08:30
            // UTC and becomes 09:30 UTC here.
            long newtime=calender.getTimeInMillis()+timeOffset;
            calender.setTimeInMillis(newtime);
            Log.e("Server Time=====>>",calender.getTime()+"");
            Log.e("Current Time=====>>",Calendar.getInstance().getTime()+"");
            System.out.println("newtime....."+newtime);
            // Every unit is truncated toward zero independently. A post 3 hours 20 minutes old
            // gives days 0, hours 3 and minutes 200, and a createdAt in the future makes the
            // values negative.
            long days=(Calendar.getInstance().getTimeInMillis()-calender.getTimeInMillis())/(1000*60*60*24);
            System.out.println("days...."+days);
            long hours=(Calendar.getInstance().getTimeInMillis()-calender.getTimeInMillis())/(1000*60*60);
            System.out.println("hours...."+hours+"   "+Calendar.getInstance().getTimeInMillis());
            long minutes=(Calendar.getInstance().getTimeInMillis()-calender.getTimeInMillis())/(1000*60);
            System.out.println("minutes...."+minutes);
            // A gap of 24 to 47 hours is "Yesterday" and 96 hours is "4 days ago". If createdAt is
            // at least 24 hours ahead, days is negative, the last else runs and the method returns
            // null.
            if(days==1) {
                since = "Yesterday";
            }else if (days>1){
                since=String.valueOf(days)+ " days ago";
            }else if (days==0) {
                // A gap of 13 to 23 hours leaves the default "Today"; a gap of 1 to 12 hours gives
                // the hour label, such as "3 hour ago".
                if (hours > 12) {
                    // more than 12 hours ago stays "Today"
                } else if (hours == 0) {
                    // A time 1 to 59 minutes ahead counts as zero, so it shows "Moments ago"
                    // instead of a negative count.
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
