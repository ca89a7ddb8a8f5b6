package com.milerex.fluidguy.model;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.milerex.fluidguy.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class QuestionResponse implements Serializable {
    private Results[] results;

    private int total_count;

    /**
     * This returns null when no results are held, so callers must check for it. Otherwise the list
     * is a new ArrayList, and adding to or removing from it does not change the held array.
     */
    public ArrayList<Results> getResultsList() {
        ArrayList<Results> list = null;
        try {
            if (results != null) {
                list = new ArrayList<Results>(Arrays.asList(results));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return list;
    }

    /**
     * This appends the new page after the results already held. A null argument keeps the existing
     * results. When both are null, the field becomes an empty array rather than null, so
     * getResultsList then returns an empty list.
     */
    public void addResults(Results[] results) {
        ArrayList<Results> resultsArrayList = new ArrayList<>();

        // getResultsList is called twice and builds a separate copy each time. Only the second
        // copy's contents are added.
        if (getResultsList() != null) {
            resultsArrayList.addAll(getResultsList());
        }
        if (results != null) {
            resultsArrayList.addAll(Arrays.asList(results));
        }
        // The field is replaced by a new array, so arrays previously handed out by getResults no
        // longer reflect the new contents.
        this.results = resultsArrayList.toArray(new Results[resultsArrayList.size()]);

    }

    public Results[] getResults() {
        return results;
    }

    public void setResults(Results[] results) {
        this.results = results;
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
     * Results is an inner, non-static class. Each instance holds a reference to its enclosing
     * QuestionResponse, and Java serialization of a Results writes that outer object along with
     * it.
     */
    public class Results implements Serializable {
        private String userid;

        private String sendtocommunity;

        private String image;

        private String sendto;

        private String updatedAt;

        private String companyid;

        private String category;

        private String title;

        private String deviceType;

        private String username;

        private String priority;

        private String isSharedToAll;

        private String lastAnsweredAt;

        private String[] shareto;

        private String _id;

        private String createdAt;

        private AssignedtoObject assignedtoObject;

        private SharetoObject[] sharetoObject;

        private String sendtocolleagues;

        private String lastAnswer;

        private Unread_status[] unread_status;

        /**
         * Both counts start at zero, so a payload without these fields reads as no messages.
         */
        private long total_message_count = 0;
        private long total_message_count_internal = 0;


        private Annotations[] annotations;

        private String thumbnail;
        private int imageSource;
        private String file;

        public String fileName = null;

        @Expose
        @SerializedName("rating")
        private Rating_ rating;

        private Unread_status[] unread_status_internal;


        @Expose
        @SerializedName("account")
        private Account account;

        public List<QuestionTemplateAnswerMasterDraft> getQuestionTemplateAnswerMasterDraft() {
            return questionTemplateAnswerMasterDraft;
        }

        public void setQuestionTemplateAnswerMasterDraft(List<QuestionTemplateAnswerMasterDraft> questionTemplateAnswerMasterDraft) {
            this.questionTemplateAnswerMasterDraft = questionTemplateAnswerMasterDraft;
        }

        public List<String> getQuestionTemplateAnswerMasterDraftId() {
            return questionTemplateAnswerMasterDraftId;
        }

        private List<QuestionTemplateAnswerMasterDraft> questionTemplateAnswerMasterDraft = null;

        /**
         * This field is final and null, so getQuestionTemplateAnswerMasterDraftId always returns
         * null.
         */
        private final List<String> questionTemplateAnswerMasterDraftId = null;

        @Expose
        @SerializedName("recommendationId")
        private String recommendationId;

        public Call getCall() {
            return call;
        }

        public void setCall(Call call) {
            this.call = call;
        }

        private Call call;
        String resolutionNote;

        private QuestionDetailResponse.Product product;

        private User user;

        private String twilioChannelId;
        private String twilioChannelIdInternal;

        private String sendmail;

        private boolean isResolved;

        private boolean isAnswered;

        private boolean isAssigned;


        private String notes;

        private String externalId;

        private String additionalInfo;

        private boolean isPrivate;


        private boolean enableEndUserChat;
        private boolean enableInternalChat;


        private boolean isTemplate;


        private String resolvedAt;
        private String productid;
        private String prefixTitle;
        private String type;
        private String format;

        private String video;
        private String lastAnsweredBy;
        private  String layerConversationId;

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getImageSource() {
            return imageSource;
        }

        public void setImageSource(int imageSource) {
            this.imageSource = imageSource;
        }

        public void setResolvedAt(String resolvedAt) {
            this.resolvedAt = resolvedAt;
        }

        public QuestionDetailResponse.Product getProduct() {
            return product;
        }

        public void setProduct(QuestionDetailResponse.Product product) {
            this.product = product;
        }

        public String getResolutionNote() {
            return resolutionNote;
        }

        public String getRecommendationId() {
            return recommendationId;
        }

        public void setRecommendationId(String recommendationId) {
            this.recommendationId = recommendationId;
        }

        public void setResolutionNote(String resolutionNote) {
            this.resolutionNote = resolutionNote;
        }

        public String getTwilioChannelId() {
            return twilioChannelId;
        }

        public void setTwilioChannelId(String twilioChannelId) {
            this.twilioChannelId = twilioChannelId;
        }


        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getExternalId() {
            return externalId;
        }

        public void setExternalId(String externalId) {
            this.externalId = externalId;
        }

        public String getAdditionalInfo() {
            return additionalInfo;
        }

        public void setAdditionalInfo(String additionalInfo) {
            this.additionalInfo = additionalInfo;
        }

        public Rating_ getRating() {
            return rating;
        }

        public void setRating(Rating_ rating) {
            this.rating = rating;
        }


        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public boolean isPrivate() {
            return isPrivate;
        }

        public void setPrivate(boolean aPrivate) {
            isPrivate = aPrivate;
        }

        public AssignedtoObject getAssignedtoObject() {
            return assignedtoObject;
        }

        public void setAssignedtoObject(AssignedtoObject assignedtoObject) {
            this.assignedtoObject = assignedtoObject;
        }

        public String getCompanyid() {
            return companyid;
        }

        public void setCompanyid(String companyid) {
            this.companyid = companyid;
        }

        public boolean getIsAssigned() {
            return isAssigned;
        }

        public void setIsAssigned(boolean isAssigned) {
            this.isAssigned = isAssigned;
        }

        public SharetoObject[] getSharetoObject() {
            return sharetoObject;
        }

        public void setSharetoObject(SharetoObject[] sharetoObject) {
            this.sharetoObject = sharetoObject;
        }

        /**
         * This returns null when sharetoObject is null, and a separate, resizable list otherwise.
         */
        public ArrayList<SharetoObject> getSharetoObjectList() {
            ArrayList<SharetoObject> list = null;
            try {
                if (sharetoObject != null) {
                    list = new ArrayList<SharetoObject>(Arrays.asList(sharetoObject));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return list;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getLastAnsweredAt() {
            return lastAnsweredAt;
        }

        public void setLastAnsweredAt(String lastAnsweredAt) {
            this.lastAnsweredAt = lastAnsweredAt;
        }

        public String getIsSharedToAll() {
            return isSharedToAll;
        }

        public void setIsSharedToAll(String isSharedToAll) {
            this.isSharedToAll = isSharedToAll;
        }

        public boolean getIsAnswered() {
            return isAnswered;
        }

        public void setIsAnswered(boolean isAnswered) {
            this.isAnswered = isAnswered;
        }

        public String getLastAnswer() {
            return lastAnswer;
        }

        public void setLastAnswer(String lastAnswer) {
            this.lastAnswer = lastAnswer;
        }

        public String getLastAnsweredBy() {
            return lastAnsweredBy;
        }

        public void setLastAnsweredBy(String lastAnsweredBy) {
            this.lastAnsweredBy = lastAnsweredBy;
        }

        public Unread_status[] getUnread_status() {
            return unread_status;
        }

        public void setUnread_status(Unread_status[] unread_status) {
            this.unread_status = unread_status;
        }

        /**
         * This returns null when unread_status is null, and a separate, resizable list otherwise.
         */
        public ArrayList<Unread_status> getUnreadList() {
            ArrayList<Unread_status> list = null;
            try {
                if (unread_status != null) {
                    list = new ArrayList<Unread_status>(Arrays.asList(unread_status));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);

            }
            return list;
        }

        /**
         * The match ignores case. An entry with a null userid throws a NullPointerException here,
         * while a null id matches nothing and yields 0. The stored long is narrowed to int, so
         * values above Integer.MAX_VALUE wrap.
         */
        public int getUnreadCount(String id) {
            int count = 0;
            if (unread_status != null) {
                // The last matching entry for the user wins.
                for (Unread_status isUnread : unread_status) {
                    String stext1 = isUnread.getUserid();

                    if (stext1.equalsIgnoreCase(id)) {
                        count = (int) isUnread.getUnread_count();
                    }
                }
            }
            return count;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public Annotations[] getAnnotations() {
            return annotations;
        }

        public String getLayerConversationId() {
            return layerConversationId;
        }

        public void setLayerConversationId(String layerConversationId) {
            this.layerConversationId = layerConversationId;
        }

        public void setAnnotations(Annotations[] annotations) {
            this.annotations = annotations;
        }

        /**
         * This returns null when annotations is null, and a separate, resizable list otherwise.
         */
        public ArrayList<Annotations> getAnnotationList() {
            ArrayList<Annotations> list = null;
            try {
                if (annotations != null) {
                    list = new ArrayList<Annotations>(Arrays.asList(annotations));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return list;
        }

        /**
         * The answer count is the same value as total_message_count. The setter below writes that
         * same field.
         */
        public long getAnswercount() {
            return total_message_count;
        }

        public void setAnswercount(long answercount) {
            this.total_message_count = answercount;
        }

        public String getSendtocommunity() {
            return sendtocommunity;
        }

        public void setSendtocommunity(String sendtocommunity) {
            this.sendtocommunity = sendtocommunity;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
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

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public ArrayList<String> getCategoryList() {
            // A null, empty or whitespace-only category returns null rather than an empty list.
            if (category != null && !category.trim().equalsIgnoreCase("")) {
                // The split also removes spaces around each comma. For example, "Pumps ,
                // Valves,Seals" gives [Pumps, Valves, Seals]. Leading or trailing spaces on the
                // whole string are kept on the first and last items, and trailing empty items are
                // dropped by split.
                return new ArrayList<String>(Arrays.asList(category.split("\\s*,\\s*")));
            }
            return null;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String[] getShareto() {
            return shareto;
        }

        /**
         * This returns null when shareto is null, and a separate, resizable list otherwise.
         */
        public ArrayList<String> getSharetoList() {
            ArrayList<String> list = null;
            try {
                if (shareto != null) {
                    list = new ArrayList<String>(Arrays.asList(shareto));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);

            }
            return list;
        }

        public void setShareto(String[] shareto) {
            this.shareto = shareto;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getSendtocolleagues() {
            return sendtocolleagues;
        }

        public void setSendtocolleagues(String sendtocolleagues) {
            this.sendtocolleagues = sendtocolleagues;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public boolean getIsResolved() {
            return isResolved;
        }

        public void setIsResolved(boolean isResolved) {
            this.isResolved = isResolved;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public String getSendmail() {
            return sendmail;
        }

        public void setSendmail(String sendmail) {
            this.sendmail = sendmail;
        }

        /**
         * The result has the form "MMM dd, yyyy HH:mm" in local time, such as "Jan 01, 2020
         * 15:30". An empty string is returned when createdAt is missing or cannot be parsed.
         */
        public String getDatePosted() {
            try {
                String myDate = createdAt;

                // The trailing 'Z' is matched as a literal, so the parser reads the text in the
                // device's default zone rather than UTC. The offset added below moves it to local
                // wall-clock time. For example, "2020-01-01T10:00:00.000Z" in a +05:30 zone shows
                // as 15:30.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                // The output format has no explicit locale, so month names follow the device's
                // default locale.
                SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                Calendar c = Calendar.getInstance();
                TimeZone tz = TimeZone.getDefault();
                // The offset is taken for the current instant, not for the parsed instant. When
                // daylight saving differs between the two, the shift uses today's offset.
                long timeOffset = tz.getOffset(c.getTimeInMillis());

                // Server time is UTC; shift it by the local offset.
                Calendar mydate = Calendar.getInstance();
                // A null createdAt throws from parse and is caught by the general catch below, so
                // this method returns an empty string rather than throwing.
                mydate.setTime(sdf.parse(myDate));
                long newTime = mydate.getTimeInMillis() + timeOffset;
                Date newDate = new Date(newTime);
                String newdate1 = postFormater.format(newDate);


                return newdate1;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * This is the same conversion as getDatePosted but applied to resolvedAt. It returns "" on
         * a null or unparseable value.
         */
        public String getResolvedTime() {
            try {
                String myDate = resolvedAt;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd, yyyy HH:mm");
                Calendar c = Calendar.getInstance();
                TimeZone tz = TimeZone.getDefault();
                long timeOffset = tz.getOffset(c.getTimeInMillis());

                Calendar mydate = Calendar.getInstance();
                mydate.setTime(sdf.parse(myDate));
                long newTime = mydate.getTimeInMillis() + timeOffset;
                Date newDate = new Date(newTime);
                String newdate1 = postFormater.format(newDate);


                return newdate1;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * The result is relative wording for createdAt, such as "yesterday", "N days ago",
         * "today", "N hour ago", "N min ago" or "just now". The ISO form is tried first, and epoch
         * milliseconds are the fallback.
         */
        public String getDaysSincePosted(Context context) {
            TimeZone tz = TimeZone.getDefault();
            Calendar c = Calendar.getInstance();
            long timeOffset = tz.getOffset(c.getTimeInMillis());
            System.out.println("time offset" + timeOffset);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Calendar mydate = Calendar.getInstance();
            try {
                String myDate = createdAt;

                // Only ParseException is caught here. A null createdAt throws a
                // NullPointerException out of parse, and that exception reaches the caller.
                mydate.setTime(sdf.parse(myDate));
                long newTime = mydate.getTimeInMillis() + timeOffset;
                mydate.setTimeInMillis(newTime);


                Log.e("Server Time=====>>", mydate.getTime() + "");
                Log.e("Current Time=====>>", Calendar.getInstance().getTime() + "");
                System.out.println("newtime....." + newTime);
                // Days, hours and minutes all truncate toward zero from one elapsed span. For
                // example, 30 hours gives days 1 ("yesterday"), 47 hours gives days 1 too, and 48
                // hours gives days 2. 24 * 60 * 60 * 1000 is 86,400,000 and fits in an int before
                // being used with the long difference.
                long days = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                System.out.println("days...." + days);
                long hours = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 60 * 1000);
                System.out.println("hours...." + hours + "   " + Calendar.getInstance().getTimeInMillis());
                long minutes = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 1000);
                System.out.println("minutes...." + minutes);
                if (days == 1) {
                    return context.getString(R.string.yesterday);
                } else if (days > 1) {
                    return days + " " + context.getString(R.string.days_ago);
                } else if (days == 0) {

                    // Within the same 24-hour span, more than 12 hours reads as "today". From 1 to
                    // 12 hours gives "N hour ago", and under an hour falls through to the minute
                    // checks.
                    if (hours > 12) {
                        return context.getString(R.string.today);
                    } else if (hours == 0) {
                        // Clamping treats a timestamp up to a minute in the future, such as one
                        // caused by clock skew, as "just now" instead of a negative count.
                        if (minutes < 0) {
                            minutes = 0;
                        }
                        if (minutes == 0) {
                            return context.getString(R.string.just_now);
                        } else {
                            return minutes + " " + context.getString(R.string.min_ago);
                        }
                    } else {
                        return hours + " " + context.getString(R.string.hour_ago);
                    }


                }


            } catch (ParseException e) {
                e.printStackTrace();
                // Fall back to an epoch-millis timestamp; a non-numeric value returns null.
                try {
                    mydate.setTimeInMillis(Long.valueOf(createdAt));
                } catch (NumberFormatException nfe) {
                    return null;
                }
                long days = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                long hours = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 60 * 1000);
                long minutes = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 1000);
                if (days == 1) {
                    return context.getString(R.string.yesterday);
                } else if (days > 1) {
                    return days + " " + context.getString(R.string.days_ago);
                } else if (minutes == 0) {
                    return context.getString(R.string.just_now);


                } else if (days == 0) {

                    if (hours > 12) {
                        return context.getString(R.string.today);
                    } else if (hours == 0) {
                        return minutes + " " + context.getString(R.string.min_ago);
                    } else {
                        return hours + " " + context.getString(R.string.hour_ago);
                    }


                }

            }
            // This is reached only when days is negative, meaning the timestamp is at least a full
            // day ahead of the device clock. Callers then receive null.
            return null;
        }


        @Override
        public String toString() {
            return "ClassPojo [sendtocommunity = " + sendtocommunity + ", userid = " +
                    userid + ", image = " + image + ", sendto = " + sendto + ", updatedAt = " +
                    updatedAt + ", companyid = " + companyid + ", category = " + category + ", " +
                    "title =" +
                    " " + title + ", username = " + username + ", shareto = " + shareto + ", " +
                    "_id " +
                    "= " + _id + ", createdAt = " + createdAt + ", sendtocolleagues = " +
                    sendtocolleagues + ", annotations = " + annotations + ", isResolved = " + isResolved + ", " +
                    "user = " + user +
                    ", twilioChannelIdInternal = " + twilioChannelIdInternal + ", enableEndUserChat = " + enableEndUserChat + ", " +
                    "enableInternalChat = " + enableInternalChat +
                    ", sendmail =" + " " + sendmail + "]";
        }


        /**
         * This is the English-only form of the relative time for lastAnsweredAt. It uses the same
         * ISO-then-epoch parsing as getDaysSincePosted.
         */
        public String getUpdatedDaysSincePosted() {
            TimeZone tz = TimeZone.getDefault();
            Calendar c = Calendar.getInstance();
            long timeOffset = tz.getOffset(c.getTimeInMillis());
            System.out.println("time offset" + timeOffset);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Calendar mydate = Calendar.getInstance();
            try {
                // This method formats lastAnsweredAt, not createdAt, and returns fixed English
                // text. The Context overload returns localized strings instead.
                String myDate = lastAnsweredAt;

                mydate.setTime(sdf.parse(myDate));
                // This is the same local shift as in getDatePosted, using the offset taken at the
                // current instant.
                long newTime = mydate.getTimeInMillis() + timeOffset;
                mydate.setTimeInMillis(newTime);


                Log.e("Server Time=====>>", mydate.getTime() + "");
                Log.e("Current Time=====>>", Calendar.getInstance().getTime() + "");
                System.out.println("newtime....." + newTime);
                long days = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                System.out.println("days...." + days);
                long hours = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 60 * 1000);
                System.out.println("hours...." + hours + "   " + Calendar.getInstance().getTimeInMillis());
                long minutes = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 1000);
                System.out.println("minutes...." + minutes);
                if (days == 1) {
                    return "Yesterday";
                } else if (days > 1) {
                    return days + " days ago";
                } else if (days == 0) {

                    // A span of more than 12 hours that is still under 24 can cross midnight.
                    // Comparing the day of month decides between "Today" and "Yesterday". For
                    // example, posted at 23:00 and viewed at 12:30 the next day is 13.5 hours with
                    // a different day of month, so the result is "Yesterday".
                    if (hours > 12) {
                        // Same day of month means it was posted today.
                        String postedDayvalue = (String) DateFormat.format("dd", mydate.getTime());
                        String currentDayvalue = (String) DateFormat.format("dd", Calendar.getInstance().getTime());

                        Log.e("postedDayvalue=====>>", postedDayvalue + "");
                        Log.e("currentDayvalur=====>>", currentDayvalue + "");

                        if (postedDayvalue.equalsIgnoreCase(currentDayvalue)) {
                            return "Today";
                        } else {
                            return "Yesterday";
                        }


                    } else if (hours == 0) {
                        if (minutes < 0) {
                            minutes = 0;
                        }

                        if (minutes == 0) {
                            return "just now";
                        } else {
                            return minutes + " min ago";
                        }
                    } else {
                        return hours + " hour ago";
                    }


                }


            } catch (ParseException e) {
                e.printStackTrace();
                // The fallback reads lastAnsweredAt as epoch milliseconds. A non-numeric value
                // returns null.
                try {
                    mydate.setTimeInMillis(Long.valueOf(lastAnsweredAt));
                } catch (NumberFormatException nfe) {
                    return null;
                }
                long days = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                long hours = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 60 * 1000);
                long minutes = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 1000);
                if (days == 1) {
                    return "Yesterday";
                } else if (days > 1) {
                    return days + " days ago";
                } else if (minutes == 0) {
                    return "just now";


                } else if (days == 0) {

                    if (hours > 12) {
                        return "Today";
                    } else if (hours == 0) {
                        return minutes + " min ago";
                    } else {
                        return hours + " hour ago";
                    }


                }

            }
            return null;
        }


        /**
         * This is the localized relative time for lastAnsweredAt. Compared with the English
         * overload, it adds a seconds check so that anything under about a minute reads as "just
         * now".
         */
        public String getUpdatedDaysSincePosted(Context context) {
            TimeZone tz = TimeZone.getDefault();
            Calendar c = Calendar.getInstance();
            long timeOffset = tz.getOffset(c.getTimeInMillis());
            System.out.println("time offset" + timeOffset);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Calendar mydate = Calendar.getInstance();
            try {
                String myDate = lastAnsweredAt;

                mydate.setTime(sdf.parse(myDate));
                // This is the same local shift as in getDatePosted, using the offset taken at the
                // current instant.
                long newTime = mydate.getTimeInMillis() + timeOffset;
                mydate.setTimeInMillis(newTime);


                Log.e("Server Time=====>>", mydate.getTime() + "");
                Log.e("Current Time=====>>", Calendar.getInstance().getTime() + "");
                System.out.println("newtime....." + newTime);
                long days = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                System.out.println("days...." + days);
                long hours = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 60 * 1000);
                System.out.println("hours...." + hours + "   " + Calendar.getInstance().getTimeInMillis());
                long minutes = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 1000);
                System.out.println("minutes...." + minutes);
                // Seconds is measured from a fresh clock reading, so it can be a few milliseconds
                // later than the minutes value above.
                long seconds = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (1000);
                System.out.println("seconds...." + seconds);
                if (days == 1) {
                    return context.getString(R.string.Yesterday);
                } else if (days > 1) {
                    return days + " " + context.getString(R.string.days_ago);
                } else if (days == 0) {

                    if (hours > 12) {
                        // Day of month is formatted in the default zone from the already-shifted
                        // time, so the comparison works on the shifted values on both sides.
                        String postedDayvalue = (String) DateFormat.format("dd", mydate.getTime());
                        String currentDayvalur = (String) DateFormat.format("dd", Calendar.getInstance().getTime());

                        Log.e("postedDayvalue=====>>", postedDayvalue + "");
                        Log.e("currentDayvalur=====>>", currentDayvalur + "");

                        if (postedDayvalue.equalsIgnoreCase(currentDayvalur)) {
                            return context.getString(R.string.Today);
                        } else {
                            return context.getString(R.string.Yesterday);
                        }

                    } else if (hours == 0) {
                        // Under two minutes, the seconds count decides the wording. For example,
                        // 59 seconds gives "just now", and 70 seconds gives minutes 1 and so "1
                        // min ago". From 2 to 59 minutes always gives "N min ago".
                        if (minutes < 2) {
                            if (seconds < 61) {
                                return context.getString(R.string.just_now);
                            } else {
                                return minutes + " " + context.getString(R.string.min_ago);
                            }
                        } else {
                            return minutes + " " + context.getString(R.string.min_ago);
                        }
                    } else {
                        return hours + " " + context.getString(R.string.hour_ago);
                    }


                }


            } catch (ParseException e) {
                e.printStackTrace();
                // This fallback has the same ordering as the one in getDaysSincePosted: under a
                // minute is "just now" before any hour check. A non-numeric value returns null.
                try {
                    mydate.setTimeInMillis(Long.valueOf(lastAnsweredAt));
                } catch (NumberFormatException nfe) {
                    return null;
                }
                long days = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                long hours = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 60 * 1000);
                long minutes = (Calendar.getInstance().getTimeInMillis() - mydate.getTimeInMillis()) / (60 * 1000);
                if (days == 1) {
                    return context.getString(R.string.Yesterday);
                } else if (days > 1) {
                    return days + " " + context.getString(R.string.days_ago);
                } else if (minutes == 0) {


                    return context.getString(R.string.just_now);


                } else if (days == 0) {

                    if (hours > 12) {

                        return context.getString(R.string.Today);
                    } else if (hours == 0) {

                        return minutes + " " + context.getString(R.string.min_ago);
                    } else {

                        return hours + " " + context.getString(R.string.hour_ago);
                    }


                }
            }
            // This is reached only when the parsed time is at least a day in the future. The
            // caller receives null.
            return null;
        }

        public boolean isTemplate() {
            return isTemplate;
        }

        public void setTemplate(boolean template) {
            isTemplate = template;
        }

        public String getProductid() {
            return productid;
        }

        public void setProductid(String productid) {
            this.productid = productid;
        }

        public String getPrefixTitle() {
            return prefixTitle;
        }

        public void setPrefixTitle(String prefixTitle) {
            this.prefixTitle = prefixTitle;
        }

        public String getTwilioChannelIdInternal() {
            return twilioChannelIdInternal;
        }

        public void setTwilioChannelIdInternal(String twilioChannelIdInternal) {
            this.twilioChannelIdInternal = twilioChannelIdInternal;
        }

        public boolean isEnableEndUserChat() {
            return enableEndUserChat;
        }

        public void setEnableEndUserChat(boolean enableEndUserChat) {
            this.enableEndUserChat = enableEndUserChat;
        }

        public boolean isEnableInternalChat() {
            return enableInternalChat;
        }

        public void setEnableInternalChat(boolean enableInternalChat) {
            this.enableInternalChat = enableInternalChat;
        }

        public Unread_status[] getUnread_status_internal() {
            return unread_status_internal;
        }

        public void setUnread_status_internal(Unread_status[] unread_status_internal) {
            this.unread_status_internal = unread_status_internal;
        }

        /**
         * This returns null when unread_status_internal is null, and a separate, resizable list
         * otherwise.
         */
        public ArrayList<Unread_status> getUnreadInternalList() {
            ArrayList<Unread_status> list = null;
            try {
                if (unread_status_internal != null) {
                    list = new ArrayList<Unread_status>(Arrays.asList(unread_status_internal));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return list;
        }

        public long getTotal_message_count_internal() {
            return total_message_count_internal;
        }

        public void setTotal_message_count_internal(long total_message_count_internal) {
            this.total_message_count_internal = total_message_count_internal;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * This is an inner class of Results, so Java serialization of it also carries the
         * enclosing Results and, through that, the QuestionResponse.
         */
        public class QuestionTemplateAnswerMasterDraft implements Serializable {

            private String _id;
            private String createdAt;

            public String getUpdatedAt() {
                return updatedAt;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUpdatedAt(String updatedAt) {
                this.updatedAt = updatedAt;
            }

            private String updatedAt;
            private String title;

            public String getTitle() {
                return title;
            }

            public String get_id() {
                return _id;
            }

            public boolean isEnableRepSelection() {
                return enableRepSelection;
            }

            public void setEnableRepSelection(boolean enableRepSelection) {
                this.enableRepSelection = enableRepSelection;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            private String id;
            private boolean enableRepSelection;
            private String type;
            private String userid;
            private String questionTemplateCategoryId;

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }


            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getQuestionTemplateCategoryId() {
                return questionTemplateCategoryId;
            }

            public void setQuestionTemplateCategoryId(String questionTemplateCategoryId) {
                this.questionTemplateCategoryId = questionTemplateCategoryId;
            }
        }
    }

    /**
     * Call is static, so it can be created on its own without an enclosing QuestionResponse or
     * Results.
     */
    public static class Call implements Serializable {
        private String roomSID;
        private String roomName;
        private String type;

        public Call(String roomSID, String roomName, String type) {
            this.roomSID = roomSID;
            this.roomName = roomName;
            this.type = type;
        }

        public String getRoomSID() {
            return roomSID;
        }

        public void setRoomSID(String roomSID) {
            this.roomSID = roomSID;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }



    /**
     * AssignedtoObject implements Serializable, so a Results holding a non-null assignedtoObject
     * can be written with Java serialization.
     */
    public class AssignedtoObject implements Serializable {
        private String[] companyid;

        private String lname;

        private String lastLoginAt;

        private String registeredAt;

        private String image;

        private String usertype;

        private String isRegistered;

        private String isPublic;

        private String isActive;

        private String updatedAt;

        private String favCompany;

        private String _id;

        private String repId;

        private String email;

        private String createdAt;

        private String fname;



        public String[] getCompanyid() {
            return companyid;
        }

        public void setCompanyid(String[] companyid) {
            this.companyid = companyid;
        }

        public String getLname() {
            return lname;
        }

        public void setLname(String lname) {
            this.lname = lname;
        }

        public String getLastLoginAt() {
            return lastLoginAt;
        }

        public void setLastLoginAt(String lastLoginAt) {
            this.lastLoginAt = lastLoginAt;
        }

        public String getRegisteredAt() {
            return registeredAt;
        }

        public void setRegisteredAt(String registeredAt) {
            this.registeredAt = registeredAt;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }

        public String getIsRegistered() {
            return isRegistered;
        }

        public void setIsRegistered(String isRegistered) {
            this.isRegistered = isRegistered;
        }

        public String getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(String isPublic) {
            this.isPublic = isPublic;
        }

        public String getIsActive() {
            return isActive;
        }

        public void setIsActive(String isActive) {
            this.isActive = isActive;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getFavCompany() {
            return favCompany;
        }

        public void setFavCompany(String favCompany) {
            this.favCompany = favCompany;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getRepId() {
            return repId;
        }

        public void setRepId(String repId) {
            this.repId = repId;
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

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        @Override
        public String toString() {
            return "ClassPojo [lname = " + lname + ", lastLoginAt = " + lastLoginAt + ", registeredAt = " + registeredAt + ", image = " + image + ", usertype = " + usertype + ", isRegistered = " + isRegistered + ", isPublic = " + isPublic + ", isActive = " + isActive + ", updatedAt = " + updatedAt + ", companyid = " + companyid + ", favCompany = " + favCompany + ", category = , _id = " + _id + ", repId = " + repId + ", email = " + email + ", createdAt = " + createdAt + ", fname = " + fname + "]";
        }
    }

    public class SharetoObject implements Serializable {
        private String[] companyid;

        private String lname;

        private String lastLoginAt;

        private String registeredAt;

        private String image;

        private String usertype;

        private String isRegistered;

        private String isActive;

        private String updatedAt;

        private String _id;

        private String email;

        private String createdAt;

        private String fname;

        private String phoneno;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPhoneno() {
            return phoneno;
        }

        public void setPhoneno(String phoneno) {
            this.phoneno = phoneno;
        }


        public String[] getCompanyid() {
            return companyid;
        }

        public void setCompanyid(String[] companyid) {
            this.companyid = companyid;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getIsActive() {
            return isActive;
        }

        public void setIsActive(String isActive) {
            this.isActive = isActive;
        }

        public String getLname() {
            return lname;
        }

        public void setLname(String lname) {
            this.lname = lname;
        }

        public String getLastLoginAt() {
            return lastLoginAt;
        }

        public void setLastLoginAt(String lastLoginAt) {
            this.lastLoginAt = lastLoginAt;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getRegisteredAt() {
            return registeredAt;
        }

        public void setRegisteredAt(String registeredAt) {
            this.registeredAt = registeredAt;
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

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }

        public String getIsRegistered() {
            return isRegistered;
        }

        public void setIsRegistered(String isRegistered) {
            this.isRegistered = isRegistered;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        @Override
        public String toString() {
            return "ClassPojo [updatedAt = " + updatedAt + ", isActive = " + isActive + ", companyid = " + companyid + ", lname = " + lname + ", lastLoginAt = " + lastLoginAt + ", _id = " + _id + ", registeredAt = " + registeredAt + ", email = " + email + ", createdAt = " + createdAt + ", usertype = " + usertype + ", isRegistered = " + isRegistered + ", fname = " + fname + "]";
        }
    }


}
