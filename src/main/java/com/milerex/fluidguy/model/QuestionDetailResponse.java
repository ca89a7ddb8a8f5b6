package com.milerex.fluidguy.model;

import android.content.Context;
import android.util.Log;

import com.milerex.fluidguy.Objects.AdditionalRecipient;
import com.milerex.fluidguy.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Response model for question details. The nested classes are inner (non-static), so each instance
 * is tied to an enclosing instance of its outer class.
 */
public class QuestionDetailResponse{
	private Results[] results;

	/**
	 * Wraps a single Results in a one-element array, so callers can treat a single question like a
	 * full response. Results is an inner class, so the argument must already have been created
	 * through some QuestionDetailResponse instance.
	 */
	public static QuestionDetailResponse getInstance(Results results)
	{
		QuestionDetailResponse obj = new QuestionDetailResponse();
		Results[] resultsArr = new Results[1];
		resultsArr[0] = results;
		obj.setResults(resultsArr);
		return obj;
	}

	public Results[] getResults ()
	{
		return results;
	}

	public void setResults (Results[] results)
	{
		this.results = results;
	}

	/**
	 * Returns a new list copied from results, or null when results is null. Callers must check for
	 * null before iterating.
	 */
	public ArrayList<Results> getResultsList ()
	{

		ArrayList<Results> annotationsList = null;
		try {
			if (results != null) {
				annotationsList = new ArrayList<Results>(Arrays.asList(results));
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return annotationsList;
	}

	@Override
	public String toString()
	{
		return "ClassPojo [results = "+results+"]";
	}


	public class Product implements Serializable
	{
		private String description;

		private String _id;

		private String imageURL;

		private String productname;

		public String getId ()
		{
			return _id;
		}

		public void setId (String id)
		{
			this._id = id;
		}

		public String getDescription ()
		{
			return description;
		}

		public void setDescription (String description)
		{
			this.description = description;
		}

		public String getImageURL ()
		{
			return imageURL;
		}

		public void setImageURL (String imageURL)
		{
			this.imageURL = imageURL;
		}

		public String getProductname ()
		{
			return productname;
		}

		public void setProductname (String productname)
		{
			this.productname = productname;
		}

		@Override
		public String toString()
		{
			return "ClassPojo [_id = "+_id+", productname = "+productname+", imageURL = "+imageURL+"]";
		}
	}

	/**
	 * One question entry. Only type, rating and additionalRecepients carry explicit JSON names;
	 * other fields map by their own names, such as _id and total_message_count.
	 */
	public class Results implements Serializable
	{

		/**
		 * The answer count is stored in total_message_count, which starts at 0 when the JSON omits
		 * it.
		 */
		public long getAnswercount() {
			return total_message_count;
		}

		public void setAnswercount(long answercount) {
			this.total_message_count = answercount;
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

		private String lastAnsweredBy;

		private String additionalInfo;

		/**
		 * These counters start at 0, so a missing JSON field reads as zero messages.
		 */
		private long total_message_count = 0;
		private long total_message_count_internal = 0;

		private String lastAnswer;

		private boolean isAssigned;

		private String userid;

		private Unread_status[] unread_status_internal;

		private String deviceType;

		private String image;

		private String updatedAt;

		public String fileName=null;

		public String lastAnsweredAt;

		private String companyid;

		private String assignedto;

		private String title;

		private String _id;

		private String[] shareto;

		private String createdAt;

		private String priority;

		/**
		 * Held as a String, not a boolean, so comparisons must be made on the text.
		 */
		private String isSharedToAll;

		/**
		 * Boxed, so a missing value stays null and is distinct from false.
		 */
		private Boolean isAnswered;

		private boolean isResolved;

		private User user;

		private String category;

		private Annotations[] annotations;

		private AssignedtoObject assignedtoObject;

		private String layerConversationId;

		private Unread_status[] unread_status;

		private User[] sharetoObject;

		private String video;

		private String externalId;

		@Expose
		@SerializedName("type")
		private String type;

		@Expose
		@SerializedName("rating")
		private Rating_ rating;

		@Expose
		@SerializedName("additionalRecepients")
		private List<AdditionalRecipient> additionalRecepients;

		private String username;

		private String twilioChannelId;

		public Product product;

		private String thumbnail;

		private String file;

		private String format;

		private ArrayList<QuestionTemplateAnswerMaster> questionTemplateAnswerMaster;
		public Call call;

		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}

		public String getTwilioChannelId() {
			return twilioChannelId;
		}
		public void setTwilioChannelId(String twilioChannelId) {
			this.twilioChannelId = twilioChannelId;
		}

		public Product getProduct() {
			return product;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setProduct(Product product) {
			this.product = product;
		}

		public Rating_ getRating() {
			return rating;
		}

		public void setRating(Rating_ rating) {
			this.rating = rating;
		}

		/**
		 * Call is an inner class of QuestionDetailResponse, so it is created here through the
		 * enclosing instance of this Results. The new object is returned and not stored in the
		 * call field.
		 */
		public Call createCallInstance() {
			Call call = new Call();
			return call;
		}

		public ArrayList<QuestionTemplateAnswerMaster> getQuestionTemplateAnswerMaster() {
			return questionTemplateAnswerMaster;
		}

		public void setQuestionTemplateAnswerMaster(ArrayList<QuestionTemplateAnswerMaster> questionTemplateAnswerMaster) {
			this.questionTemplateAnswerMaster = questionTemplateAnswerMaster;
		}

		public String getThumbnail() {
			return this.thumbnail;
		}

		public void setThumbnail(String str) {
			this.thumbnail = str;
		}

		public String getFile() {
			return this.file;
		}

		public void setFile(String file) {
			this.file = file;
		}

		public String getFormat() {
			return this.format;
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

		/**
		 * Always returns a list, empty when there are no template answers. Each element is the
		 * master's _id, which may be null.
		 */
		public ArrayList<String> getTemplateMasterIds () {
			ArrayList<String> ids = new ArrayList<>();
			if (questionTemplateAnswerMaster != null) {
				for (QuestionTemplateAnswerMaster master: questionTemplateAnswerMaster) {
					ids.add(master.get_id());
				}
			}
			return ids;
		}

		public long getTotal_message_count_internal() {
			return total_message_count_internal;
		}
		public void setTotal_message_count_internal(long total_message_count_internal) {
			this.total_message_count_internal = total_message_count_internal;
		}

		public Unread_status[] getUnread_status_internal() {
			return unread_status_internal;
		}

		public void setUnread_status_internal(Unread_status[] unread_status_internal) {
			this.unread_status_internal = unread_status_internal;
		}

		/**
		 * Returns a new list copied from unread_status_internal, so changing the list leaves the
		 * array untouched. Returns null when the array is null.
		 */
		public ArrayList<Unread_status> getUnreadInternalList () {
			ArrayList<Unread_status> unreadStatusList = null;
			try {
				if (unread_status_internal != null) {
					unreadStatusList = new ArrayList<Unread_status>(Arrays.asList(unread_status_internal));
				}
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			return unreadStatusList;
		}

		/**
		 * Builds a QuestionResponse.Results from a subset of this object's fields. Fields not
		 * copied here, such as title, video, rating and the message counts other than the internal
		 * one, stay at their defaults in the result. Array fields are handed over as the same
		 * references.
		 */
		public QuestionResponse.Results getQsResponseResults () {
			QuestionResponse response = new QuestionResponse();
			// Results in QuestionResponse is an inner class, so it needs an enclosing
			// QuestionResponse instance to be created.
			QuestionResponse.Results result = response.new Results();
			result.setPriority(priority);
			result.setIsResolved(isResolved);
			result.setUserid(this.userid);
			result.setUser(this.user);
			result.set_id(this._id);
			result.setAnnotations(this.annotations);
			result.setCategory(this.category);
			result.setCompanyid(this.companyid);
			result.setCreatedAt(this.createdAt);
			result.setImage(this.image);
			result.setDeviceType(deviceType);
			result.setIsAnswered(isAnswered);
			result.setIsAssigned(isAssigned);
			result.setIsSharedToAll(isSharedToAll);
			result.setShareto(this.shareto);
			
			// A Gson round trip converts this class's AssignedtoObject into QuestionResponse's
			// class of the same name by matching JSON field names. Fields without a counterpart
			// are dropped. A null assignedtoObject serializes to "null" and comes back as null.
			Gson gson = new Gson();
			QuestionResponse.AssignedtoObject assignedObj = gson.fromJson(gson.toJson(this.assignedtoObject), QuestionResponse.AssignedtoObject.class);
			result.setAssignedtoObject(assignedObj);

			result.setLayerConversationId(this.layerConversationId);
			result.setUnread_status(this.unread_status);

			result.setExternalId(this.externalId);
			result.setAdditionalInfo(this.additionalInfo);
			result.setLastAnsweredAt(this.lastAnsweredAt);
			result.setUnread_status_internal(this.unread_status_internal);
			result.setTotal_message_count_internal(this.total_message_count_internal);
			return result;
		}

		public AssignedtoObject getAssignedtoObject ()
		{
			return assignedtoObject;
		}

		public void setAssignedtoObject (AssignedtoObject assignedtoObject)
		{
			this.assignedtoObject = assignedtoObject;
		}

		public Unread_status[] getUnread_status ()
		{
			return unread_status;
		}

		public void setUnread_status (Unread_status[] unread_status)
		{
			this.unread_status = unread_status;
		}

		/**
		 * Returns a new list copied from unread_status. Returns null when the array is null.
		 */
		public ArrayList<Unread_status> getUnreadList ()
		{
			ArrayList<Unread_status> unreadStatusList = null;
			try {
				if (unread_status != null) {
					unreadStatusList = new ArrayList<Unread_status>(Arrays.asList(unread_status));
				}
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			return unreadStatusList;
		}

		public String getCategory ()
		{
			return category;
		}

		public void setCategory (String category)
		{
			this.category = category;
		}

		/**
		 * Splits the comma-separated category string and swallows whitespace around each comma, so
		 * "a , b,c" gives [a, b, c]. Leading spaces before the first item and trailing spaces
		 * after the last are kept. Returns null, not an empty list, for a null or blank category.
		 */
		public ArrayList<String> getCategoryList ()
		{
			ArrayList<String> categoryList = null;
			if (category != null && !category.trim().equalsIgnoreCase(""))
				categoryList = new ArrayList<String>(Arrays.asList(category.split("\\s*,\\s*")));
			return categoryList;
		}

		public User[] getSharetoObject ()
		{
			return sharetoObject;
		}

		public void setSharetoObject (User[] sharetoObject)
		{
			this.sharetoObject = sharetoObject;
		}

		public ArrayList<User> getSharetoObjectList ()
		{

			ArrayList<User> sharetoObjectList = null;
			try {
				if (shareto != null) {
					sharetoObjectList = new ArrayList<User>(Arrays.asList(sharetoObject));
				}
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			return sharetoObjectList;
		}


		public Annotations[] getAnnotations ()
		{
			return annotations;
		}

		public void setAnnotations (Annotations[] annotations)
		{
			this.annotations = annotations;
		}

		/**
		 * Returns a new list copied from annotations. Returns null when the array is null.
		 */
		public ArrayList<Annotations> getAnnotationList ()
		{

			ArrayList<Annotations> annotationsList = null;
			try {
				if (annotations != null) {
					annotationsList = new ArrayList<Annotations>(Arrays.asList(annotations));
				}
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			return annotationsList;
		}

		public boolean getIsAssigned ()
		{
			return isAssigned;
		}

		public void setIsAssigned (boolean isAssigned)
		{
			this.isAssigned = isAssigned;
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

		public String getUpdatedAt ()
		{
			return updatedAt;
		}

		public void setUpdatedAt (String updatedAt)
		{
			this.updatedAt = updatedAt;
		}

		public String getCompanyid ()
		{
			return companyid;
		}

		public void setCompanyid (String companyid)
		{
			this.companyid = companyid;
		}

		public String getAssignedto ()
		{
			return assignedto;
		}

		public void setAssignedto (String assignedto)
		{
			this.assignedto = assignedto;
		}

		public String getTitle ()
		{
			return title;
		}

		public void setTitle (String title)
		{
			this.title = title;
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

		/**
		 * Returns a new list of the shared-to ids. Returns null when shareto is null.
		 */
		public ArrayList<String> getSharetoList ()
		{
			ArrayList<String> sharetoList = null;
			try {
				if (shareto != null) {
					sharetoList = new ArrayList<>(Arrays.asList(shareto));
				}
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			return sharetoList;
		}

		public String getDeviceType ()
		{
			return deviceType;
		}

		public void setDeviceType (String deviceType)
		{
			this.deviceType = deviceType;
		}

		public String getCreatedAt ()
		{
			return createdAt;
		}

		public void setCreatedAt (String createdAt)
		{
			this.createdAt = createdAt;
		}

		public String getPriority ()
		{
			return priority;
		}

		public void setPriority (String priority)
		{
			this.priority = priority;
		}

		public String getIsSharedToAll ()
		{
			return isSharedToAll;
		}

		public void setIsSharedToAll (String isSharedToAll)
		{
			this.isSharedToAll = isSharedToAll;
		}

		public Boolean getIsAnswered ()
		{
			return isAnswered;
		}

		public void setIsAnswered (Boolean isAnswered)
		{
			this.isAnswered = isAnswered;
		}

		public String getLayerConversationId ()
		{
			return layerConversationId;
		}

		public void setLayerConversationId (String layerConversationId)
		{
			this.layerConversationId = layerConversationId;
		}

		public boolean getIsResolved ()
		{
			return isResolved;
		}

		public void setIsResolved (boolean isResolved)
		{
			this.isResolved = isResolved;
		}

		public User getUser ()
		{
			return user;
		}

		public void setUser (User user)
		{
			this.user = user;
		}

		public String getVideo ()
		{
			return video;
		}

		public void setVideo (String video)
		{
			this.video = video;
		}

		/**
		 * Turns createdAt into a relative label using the context's string resources. createdAt is
		 * either an ISO-8601 UTC string such as "2020-01-01T10:00:00.000Z" or epoch milliseconds.
		 * The result can be null when no bucket matches.
		 */
		public String getDaysSincePosted (Context context)
		{
			String output = null;

			long server_offset = TimeZone.getDefault().getOffset(
					Calendar.getInstance().getTimeInMillis());

			System.out.println("time offset" + server_offset);

			SimpleDateFormat server_format = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
			Calendar server_calendar = Calendar.getInstance();
			try {

				// The pattern quotes 'Z' as a literal, so the parsed digits are read in the
				// device's default zone; the zone offset is then added on top. For a device at
				// UTC+5:30 the offset is 19,800,000 ms.
				server_calendar.setTime(server_format.parse(createdAt));

				long newtime = server_calendar.getTimeInMillis()
						+ server_offset;
				server_calendar.setTimeInMillis(newtime);
				Log.e("Server Time=====>>", "" + server_calendar.getTime());
				Log.e("Current Time=====>>", ""
						+ Calendar.getInstance().getTime());
				System.out.println("newtime....." + newtime);
				// Integer division truncates toward zero, so 47 hours gives 1 day ("Yesterday")
				// and 23 hours gives 0 days. A createdAt in the future gives a negative value and,
				// on this path, no branch sets output, so null is returned.
				long days = (Calendar.getInstance().getTimeInMillis() - server_calendar
						.getTimeInMillis()) / (24 * 60 * 60 * 1000);
				System.out.println("days...." + days);
				long hours = (Calendar.getInstance().getTimeInMillis() - server_calendar
						.getTimeInMillis()) / (60 * 60 * 1000);
				System.out.println("hours...." + hours + "   "
						+ Calendar.getInstance().getTimeInMillis());

				long minutes = (Calendar.getInstance().getTimeInMillis() - server_calendar
						.getTimeInMillis()) / (60 * 1000);
				System.out.println("minutes...." + minutes);

				if (days == 1) {
					output = context.getString(R.string.Yesterday);

				} else {
					if (days > 1) {
						output = days + " " + context.getString(R.string.days_ago);
					} else {
						if (days == 0) {
							// Within day 0, anything over 12 hours reads as "Today". From 1 to 12
							// hours the count of hours is shown, and under one hour the minutes
							// are shown.
							if (hours > 12) {
								output = context.getString(R.string.Today);
							} else {
								if (hours == 0) {
									// Small clock differences can put createdAt slightly ahead of
									// now. Clamping keeps that case as "moments ago" instead of a
									// negative minute count.
									if (minutes < 0) {
										minutes = 0;
									}
									if (minutes == 0) {
										output = context
												.getString(R.string.Moments_ago);
									} else {
										output = minutes + " " + context.getString(R.string.min_ago);
									}
								} else {
									output = hours + " " + context.getString(R.string.hour_ago);
								}
							}
						}
					}
				}

			} catch (ParseException e) {
				e.printStackTrace();
				// Not an ISO date: treat createdAt as epoch milliseconds
				try {
					server_calendar.setTimeInMillis(Long.valueOf(createdAt));
				} catch (NumberFormatException nfe) {
					return output;
				}
				long days = (Calendar.getInstance().getTimeInMillis() - server_calendar
						.getTimeInMillis()) / (24 * 60 * 60 * 1000);
				long hours = (Calendar.getInstance().getTimeInMillis() - server_calendar
						.getTimeInMillis()) / (60 * 60 * 1000);
				long minutes = (Calendar.getInstance().getTimeInMillis() - server_calendar
						.getTimeInMillis()) / (60 * 1000);
				if (days == 1) {
					output = context.getString(R.string.Yesterday);
				} else {
					if (days > 1) {
						output = days +" " + context.getString(R.string.days_ago);
					} else {
						// In this path minutes is tested before days. Any time under one minute
						// old, including a future time, therefore gives "moments ago" before the
						// day buckets are reached.
						if (minutes == 0) {
							output = context.getString(R.string.moments_ago);
						} else {
							if (days == 0) {
								if (hours > 12) {
									output = context.getString(R.string.Today);

								} else if (hours == 0) {
									output = minutes + " " + context.getString(R.string.min_ago);
								} else {
									output = hours + " " + context.getString(R.string.hour_ago);
								}
							}

						}
					}
				}
			}
			return output;

		}

		@Override
		public String toString()
		{
			// Arrays such as shareto are concatenated directly and print as type@hash, not as
			// their contents.
			return "ClassPojo [isAssigned = "+isAssigned+", userid = "+userid+", image = "+image+", updatedAt = "+updatedAt+", companyid = "+companyid+", assignedto = "+assignedto+", title = "+title+", _id = "+_id+", shareto = "+shareto+", deviceType = "+deviceType+", createdAt = "+createdAt+", priority = "+priority+", isSharedToAll = "+isSharedToAll+", isAnswered = "+isAnswered+", layerConversationId = "+layerConversationId+", isResolved = "+isResolved+", user = "+user+", video = "+video+"]";
		}

		public List<AdditionalRecipient> getAdditionalRecepients() {
			return additionalRecepients;
		}

		public void setAdditionalRecepients(List<AdditionalRecipient> additionalRecepients) {
			this.additionalRecepients = additionalRecepients;
		}

		/**
		 * Returns the unread count recorded for userId, matched without regard to case. If several
		 * entries match, the last one wins. The result is 0 when unread_status is null or nothing
		 * matches, and the long count is narrowed to int.
		 */
		public int getUnreadCount(String userId) {
			int count = 0;
			if (unread_status != null) {
				for (Unread_status status: unread_status) {
					// The comparison ignores case, so "ABC" and "abc" count as the same user.
					if (status.getUserid().equalsIgnoreCase(userId)) {
						count = (int) status.getUnread_count();
					}
				}
			}
			return count;
		}

	}

	/**
	 * Assignee details as received in JSON. Boolean-like flags such as isActive are kept as
	 * Strings.
	 */
	public class AssignedtoObject implements Serializable
	{
		private String lname;

		private String lastLoginAt;

		private String registeredAt;

		private String image;

		private String usertype;

		private String isRegistered;

		private String isPublic;

		private String isActive;

		private String updatedAt;

		private String[] companyid;

		private String favCompany;

		private String _id;

		private String email;

		private String createdAt;

		private String fname;

		private String repId;


		public String[] getCompanyid ()
		{
			return companyid;
		}

		public void setCompanyid (String[] companyid)
		{
			this.companyid = companyid;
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

		public String getRegisteredAt ()
		{
			return registeredAt;
		}

		public void setRegisteredAt (String registeredAt)
		{
			this.registeredAt = registeredAt;
		}

		public String getImage ()
		{
			return image;
		}

		public void setImage (String image)
		{
			this.image = image;
		}

		public String getUsertype ()
		{
			return usertype;
		}

		public void setUsertype (String usertype)
		{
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

		public String getIsPublic ()
		{
			return isPublic;
		}

		public void setIsPublic (String isPublic)
		{
			this.isPublic = isPublic;
		}

		public String getIsActive ()
		{
			return isActive;
		}

		public void setIsActive (String isActive)
		{
			this.isActive = isActive;
		}

		public String getUpdatedAt ()
		{
			return updatedAt;
		}

		public void setUpdatedAt (String updatedAt)
		{
			this.updatedAt = updatedAt;
		}

		public String getFavCompany ()
		{
			return favCompany;
		}

		public void setFavCompany (String favCompany)
		{
			this.favCompany = favCompany;
		}

		public String get_id ()
		{
			return _id;
		}

		public void set_id (String _id)
		{
			this._id = _id;
		}

		public String getRepId() {
			return repId;
		}

		public void setRepId(String repId) {
			this.repId = repId;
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
			// The category entry is fixed text with no value; this class has no category field.
			return "ClassPojo [lname = "+lname+", lastLoginAt = "+lastLoginAt+", registeredAt = "+registeredAt+", image = "+image+", usertype = "+usertype+", isRegistered = "+isRegistered+", isPublic = "+isPublic+", isActive = "+isActive+", updatedAt = "+updatedAt+", companyid = "+companyid+", favCompany = "+favCompany+", category = , _id = "+_id+", repId = "+repId+", email = "+email+", createdAt = "+createdAt+", fname = "+fname+"]";
		}
	}
	/**
	 * Call is not Serializable. A Results holding a non-null call will fail Java serialization.
	 */
	public  class Call {
		public  String type;
		public String roomName;
		public String roomSID;

	}

	/**
	 * One template answer attached to a question. qs_id starts as an empty string rather than
	 * null.
	 */
	public class QuestionTemplateAnswerMaster implements Serializable {
		public  boolean isApprovalRequired;
		public  boolean isApproved;
		public  boolean isRejected;
		private String updatedAt;
		private String userid;
		private String title;
		private String _id;
		private String questionTemplateCategoryId;
		private String questionTemplateId;
		public String qs_id = "";
		public String validatedBy;

		public String getUpdatedAt() {
			return updatedAt;
		}

		public String getQuestionTemplateCategoryId() {
			return questionTemplateCategoryId;
		}

		public void setQuestionTemplateCategoryId(String questionTemplateCategoryId) {
			this.questionTemplateCategoryId = questionTemplateCategoryId;
		}

		public String getQuestionTemplateId() {
			return questionTemplateId;
		}

		public void setQuestionTemplateId(String questionTemplateId) {
			this.questionTemplateId = questionTemplateId;
		}

		public boolean getIsRejected() {
			return isRejected;
		}

		public void setIsRejected(boolean isRejected) {
			this.isRejected = isRejected;
		}

		public boolean getIsApproved() {
			return isApproved;
		}

		public void setIsApproved(boolean isApproved) {
			this.isApproved = isApproved;
		}

		public boolean getIsApprovalRequired() {
			return isApprovalRequired;
		}

		public void setIsApprovalRequired(boolean isApprovalRequired) {
			this.isApprovalRequired = isApprovalRequired;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String get_id() {
			return _id;
		}

		public void set_id(String _id) {
			this._id = _id;
		}

		@Override
		public String toString() {
			// Returns fixed text and includes no field values.
			return "ClassPojo";
		}
	}

	/**
	 * User shape for shared-to entries. Unlike the other nested models it does not implement
	 * Serializable.
	 */
	public class SharetoObject
	{
		private String lname;

		private String lastLoginAt;

		private String registeredAt;

		private String image;

		private String phoneno;

		private String usertype;

		private String isRegistered;

		private String isActive;

		private String updatedAt;

		private String[] companyid;

		private String _id;

		private String email;

		private String createdAt;

		private String fname;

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

		public String[] getCompanyid ()
		{
			return companyid;
		}

		public void setCompanyid (String[] companyid)
		{
			this.companyid = companyid;
		}

		public String getUpdatedAt ()
		{
			return updatedAt;
		}

		public void setUpdatedAt (String updatedAt)
		{
			this.updatedAt = updatedAt;
		}

		public String getIsActive ()
		{
			return isActive;
		}

		public void setIsActive (String isActive)
		{
			this.isActive = isActive;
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

		public String get_id ()
		{
			return _id;
		}

		public void set_id (String _id)
		{
			this._id = _id;
		}

		public String getRegisteredAt ()
		{
			return registeredAt;
		}

		public void setRegisteredAt (String registeredAt)
		{
			this.registeredAt = registeredAt;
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

		public String getUsertype ()
		{
			return usertype;
		}

		public void setUsertype (String usertype)
		{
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
			return "ClassPojo [updatedAt = "+updatedAt+", isActive = "+isActive+", companyid = "+companyid+", lname = "+lname+", lastLoginAt = "+lastLoginAt+", _id = "+_id+", registeredAt = "+registeredAt+", email = "+email+", createdAt = "+createdAt+", usertype = "+usertype+", isRegistered = "+isRegistered+", fname = "+fname+"]";
		}
	}




}
