/*
 * Gson-mapped record of a call or question as the server sends it. Each field names the JSON key
 * it is read from and written to, and has plain accessors. Timestamps are kept as strings and
 * turned into text only on demand. getDatePosted and getDateUpdated parse an ISO-style value and
 * shift it by the device zone's current offset into a readable date, while getDaysSincePosted
 * compares createdAt with the current clock to build a relative label. None of these conversions
 * change the stored fields, so each call parses again.
 */
package com.milerex.fluidguy.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Boxed Boolean and Integer fields stay null when their key is missing from the JSON, so callers
 * must null-check them before unboxing.
 */
public class ActiveCallResult {
    @SerializedName("shareto")
    @Expose
    private List<String> shareto = null;
    @SerializedName("answeredBy")
    @Expose
    private List<String> answeredBy = null;
    @SerializedName("externalId")
    @Expose
    private String externalId;
    @SerializedName("twilioChannelId")
    @Expose
    private String twilioChannelId;
    @SerializedName("companyid")
    @Expose
    private String companyid;
    @SerializedName("user")
    @Expose
    private ActiveCallUser user;

    public QuestionDetailResponse.Call getCall() {
        return call;
    }

    public void setCall(QuestionDetailResponse.Call call) {
        this.call = call;
    }

    /**
     * Typed with the nested Call class of QuestionDetailResponse, so both models read the call
     * object in the same shape.
     */
    @SerializedName("call")
    @Expose
    private QuestionDetailResponse.Call call;
    @SerializedName("assignedto")
    @Expose
    private String assignedto;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * The JSON key "_id" maps to id, so getId and setId read and write that key.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("priority")
    @Expose
    private String priority;
    /**
     * Filled from "total_message_count"; null rather than 0 when the key is missing.
     */
    @SerializedName("total_message_count")
    @Expose
    private Integer totalMessageCount;
    @SerializedName("unread_status")
    @Expose
    private List<UnreadStatus> unreadStatus = null;

    @SerializedName("assignedat")
    @Expose
    private String assignedat;
    @SerializedName("isAssigned")
    @Expose
    private Boolean isAssigned;
    @SerializedName("sharetoObject")
    @Expose
    private List<QuestionDetailResponse.SharetoObject> sharetoObject = null;


    @SerializedName("doNotEscalate")
    @Expose
    private Boolean doNotEscalate;
    @SerializedName("additionalInfo")
    @Expose
    private String additionalInfo;

    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("isAnswered")
    @Expose
    private Boolean isAnswered;
    @SerializedName("lastAnswer")
    @Expose
    private String lastAnswer;

    @SerializedName("devicetype")
    @Expose
    private String devicetype;
    @SerializedName("isTemplate")
    @Expose
    private Boolean isTemplate;
    @SerializedName("isResolved")
    @Expose
    private Boolean isResolved;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @SerializedName("userid")
    @Expose
    private String userid;

    public List<String> getAnsweredBy() {
        return answeredBy;
    }

    public void setAnsweredBy(List<String> answeredBy) {
        this.answeredBy = answeredBy;
    }

    public String getAssignedat() {
        return assignedat;
    }

    public void setAssignedat(String assignedat) {
        this.assignedat = assignedat;
    }


    public ActiveCallUser getUser() {
        return user;
    }

    public void setUser(ActiveCallUser user) {
        this.user = user;
    }

    @SerializedName("lastAnsweredBy")
    @Expose
    private String lastAnsweredBy;

    public List<UnreadStatus> getUnreadStatus() {
        return unreadStatus;
    }

    public void setUnreadStatus(List<UnreadStatus> unreadStatus) {
        this.unreadStatus = unreadStatus;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    @SerializedName("categories")
    @Expose
    private List<String> categories = null;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getTwilioChannelId() {
        return twilioChannelId;
    }

    public void setTwilioChannelId(String twilioChannelId) {
        this.twilioChannelId = twilioChannelId;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getAssignedto() {
        return assignedto;
    }

    public void setAssignedto(String assignedto) {
        this.assignedto = assignedto;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @SerializedName("level")
    @Expose
    private String level;
    /**
     * Expected either in the "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" form or, for getDaysSincePosted only,
     * as a string of epoch milliseconds.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("lastAnsweredAt")
    @Expose
    private String lastAnsweredAt;

    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;

    @SerializedName("keywords")
    @Expose
    private List<String> keywords = null;

    @SerializedName("userName")
    @Expose
    private String userName;

    public List<String> getShareto() {
        return shareto;
    }

    public void setShareto(List<String> shareto) {
        this.shareto = shareto;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }


    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }


    public String getLastAnsweredAt() {
        return lastAnsweredAt;
    }

    public void setLastAnsweredAt(String lastAnsweredAt) {
        this.lastAnsweredAt = lastAnsweredAt;
    }

    public Integer getTotalMessageCount() {
        return totalMessageCount;
    }

    public void setTotalMessageCount(Integer totalMessageCount) {
        this.totalMessageCount = totalMessageCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Boolean getIsAssigned() {
        return isAssigned;
    }

    public void setIsAssigned(Boolean isAssigned) {
        this.isAssigned = isAssigned;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public List<QuestionDetailResponse.SharetoObject> getSharetoObject() {
        return sharetoObject;
    }

    public void setSharetoObject(List<QuestionDetailResponse.SharetoObject> sharetoObject) {
        this.sharetoObject = sharetoObject;
    }

    public Boolean getDoNotEscalate() {
        return doNotEscalate;
    }

    public void setDoNotEscalate(Boolean doNotEscalate) {
        this.doNotEscalate = doNotEscalate;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Boolean getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(Boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public String getLastAnswer() {
        return lastAnswer;
    }

    public void setLastAnswer(String lastAnswer) {
        this.lastAnswer = lastAnswer;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public Boolean getIsTemplate() {
        return isTemplate;
    }

    public void setIsTemplate(Boolean isTemplate) {
        this.isTemplate = isTemplate;
    }

    public String getLastAnsweredBy() {
        return lastAnsweredBy;
    }

    public void setLastAnsweredBy(String lastAnsweredBy) {
        this.lastAnsweredBy = lastAnsweredBy;
    }

    public Boolean getIsResolved() {
        return isResolved;
    }

    public void setIsResolved(Boolean isResolved) {
        this.isResolved = isResolved;
    }

    /**
     * Parses createdAt with a formatter that has no zone set, so the text is read as device-local
     * time; the quoted Z is a literal and carries no zone. The current zone offset is then added.
     * For example, with an offset of 19,800,000 ms (five and a half hours), a parsed 10:00 becomes
     * 15:30. The output pattern is short month, two-digit day, four-digit year and 24-hour time in
     * the default locale. Any exception, including a null or malformed createdAt, returns "".
     */
    public String getDatePosted() {
        String finalDateTime = "";

        try {
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            SimpleDateFormat spf2 = new SimpleDateFormat("MMM dd, yyyy HH:mm");

            // Offset of the default zone at the current instant, in milliseconds, including any
            // daylight saving in effect now.
            long offset = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());

            Calendar userTime = Calendar.getInstance();
            userTime.setTime(spf.parse(createdAt));
            long newTime = userTime.getTimeInMillis() + offset;

            Date newDate = new Date(newTime);
            finalDateTime = spf2.format(newDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalDateTime;
    }

    /**
     * Same conversion as getDatePosted, applied to updatedAt; it also returns "" on any exception.
     */
    public String getDateUpdated() {

        String finalDateTime = "";

        try {
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            SimpleDateFormat spf2 = new SimpleDateFormat("MMM dd, yyyy HH:mm");

            long offset = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());

            Calendar userTime = Calendar.getInstance();
            userTime.setTime(spf.parse(updatedAt));
            long newTime = userTime.getTimeInMillis() + offset;

            Date newDate = new Date(newTime);
            finalDateTime = spf2.format(newDate);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return finalDateTime;
    }

    /**
     * Builds a relative label from the time between createdAt and now. The default is "Today",
     * which is returned unchanged when no branch below overrides it.
     */
    public String getDaysSincePosted() {
        String finalHumanreadableTime = "Today";
        // Offset of the default zone now; it is added to the parsed ISO time before the
        // comparison.
        long offset = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());

        System.out.println("time offset" + offset);

        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        Calendar userTime = Calendar.getInstance();
        try {
            userTime.setTime(spf.parse(createdAt));
            long newTime = userTime.getTimeInMillis() + offset;
            userTime.setTimeInMillis(newTime);
            Log.e("Server Time=====>>", "" + userTime.getTime());

            Log.e("Current Time=====>>", "" + Calendar.getInstance().getTime());

            System.out.println("newtime....." + newTime);
            // All three differences use integer division, which truncates. For example, 5,400,000
            // ms (90 minutes) gives 0 days, 1 hour and 90 minutes, which yields "1 hour ago".
            long mmdays = ((Calendar.getInstance().getTimeInMillis() - userTime.getTimeInMillis())) / (1000 * 60 * 60 * 24);
            System.out.println("days...." + mmdays);
            long hours = ((Calendar.getInstance().getTimeInMillis() - userTime.getTimeInMillis())) / (1000 * 60 * 60);
            System.out.println("hours...." + hours + "   " + Calendar.getInstance().getTimeInMillis());
            long diffMins = ((Calendar.getInstance().getTimeInMillis() - userTime.getTimeInMillis()) / (60 * 1000));
            System.out.println("minutes...." + diffMins);

            // Whole days are checked first. One day gives "Yesterday", and 50 hours gives 2 days
            // and "2 days ago".
            if (mmdays == 1) {
                finalHumanreadableTime = "Yesterday";
            } else if (mmdays > 1) {
                finalHumanreadableTime = mmdays + " days ago";
            } else if (mmdays == 0) {
                // Same-day differences above 12 hours skip this block and keep "Today". For
                // example, 14 hours leaves the default.
                if (hours <= 12) {
                    if (hours == 0) {
                        // A timestamp slightly ahead of the device clock gives negative minutes.
                        // They are clamped so the label reads "just now".
                        if (diffMins < 0) {
                            diffMins = 0;
                        }
                        if (diffMins == 0) {
                            finalHumanreadableTime = "just now";
                        } else {
                            finalHumanreadableTime = diffMins + " min ago";
                        }
                    } else {
                        finalHumanreadableTime = hours + " hour ago";
                    }
                }
            } else {
                // Reached only when mmdays is negative, meaning createdAt is at least a full day
                // in the future. Callers then receive null.
                finalHumanreadableTime = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A non-ISO createdAt is read as epoch milliseconds with no offset; a non-numeric
            // value returns the default label.
            try {
                userTime.setTimeInMillis(Long.valueOf(createdAt));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                return finalHumanreadableTime;
            }

            // This branch compares the raw epoch value with no zone offset added.
            long mmdays = ((Calendar.getInstance().getTimeInMillis() - userTime.getTimeInMillis())) / (1000 * 60 * 60 * 24);
            long hours = ((Calendar.getInstance().getTimeInMillis() - userTime.getTimeInMillis())) / (1000 * 60 * 60);

            long diffMins = ((Calendar.getInstance().getTimeInMillis() - userTime.getTimeInMillis()) / (60 * 1000));

            // Unlike the ISO branch, minutes are used only for the "just now" case, which is
            // checked before the same-day case. Other same-day differences up to 12 hours are
            // given in whole hours.
            if (mmdays == 1) {
                finalHumanreadableTime = "Yesterday";
            } else if (mmdays > 1) {
                finalHumanreadableTime = mmdays + " days ago";
            } else if (diffMins == 0) {
                finalHumanreadableTime = "just now";
            } else if (mmdays == 0) {
                if (hours <= 12) {
                    finalHumanreadableTime = hours + " hour ago";
                }
            } else {
                finalHumanreadableTime = null;
            }
        }


        return finalHumanreadableTime;
    }

}
