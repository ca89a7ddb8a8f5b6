/*
 * Holds the fields of a question to be created: ids, category, title, sharing targets, template
 * answer ids, annotations, location and media fields. Several setters have an ArrayList overload
 * that converts input to the stored form, either by joining strings with commas or by copying into
 * an array. Those overloads ignore null or empty lists and keep any earlier value. Some fields are
 * private with accessors, while others are public, start null and are set directly.
 */
package com.milerex.fluidguy.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionCreateInput {
    private String userid;
    private String _id;
    private String companyid;
    private String category;
    private String categoryGroups;
    private String type;
    private String title;
    private List<Attribute> attributes;
    private String[] shareto;
    /**
     * Both template answer id arrays start null and stay null unless a setter receives a value.
     */
    private String[] questionTemplateAnswerMasterId = null;
    private String[] questionTemplateAnswerMasterDraftId = null;
    private String priority;
    private String externalId;
    private String location;
    private String additionalInfo = null;
    private String linkedincompanyid;
    private String deviceType;
    private boolean isResolved;
    private Annotations[] annotations;
    /**
     * Defaults to false; doNotEscalate below is public, has no accessor and also defaults to
     * false.
     */
    private boolean isSharedToAll = false;
    public boolean doNotEscalate = false;
    public String longitude = null;
    public String format = null;
    public String fileName = null;
    public String file = null;
    public String video = null;
    public String image = null;
    public String latitude = null;
    public String userLocalTime = null;
    public String createdFor = null;
    public String productid = null;
    public String recommendationId = null;
    private String prefixTitle;
    /**
     * Stored as an int even though its getter is named isImageSource.
     */
    private int imageSource;
    private boolean fromDraft=false;

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public String getRecommendationId() {
        return recommendationId;
    }

    public void setRecommendationId(String recommendationId) {
        this.recommendationId = recommendationId;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getCreatedFor() {
        return createdFor;
    }

    public void setCreatedFor(String createdFor) {
        this.createdFor = createdFor;
    }

    public String[] getQuestionTemplateAnswerMasterDraftId() {
        return questionTemplateAnswerMasterDraftId;
    }

    public void setQuestionTemplateAnswerMasterDraftId(String[] questionTemplateAnswerMasterDraftId) {
        this.questionTemplateAnswerMasterDraftId = questionTemplateAnswerMasterDraftId;
    }

    public String[] getQuestionTemplateAnswerMasterId() {
        return questionTemplateAnswerMasterId;
    }

    public void setQuestionTemplateAnswerMasterId(String[] questionTemplateAnswerMasterId) {
        this.questionTemplateAnswerMasterId = questionTemplateAnswerMasterId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /**
     * isResolved, getIsResolved, setResolved and setIsResolved all read or write this same field.
     */
    public boolean isResolved() {
        return isResolved;
    }

    public void setResolved(boolean resolved) {
        isResolved = resolved;
    }

    public boolean isSharedToAll() {
        return isSharedToAll;
    }

    public void setSharedToAll(boolean sharedToAll) {
        isSharedToAll = sharedToAll;
    }

    private String username;



    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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


    /**
     * Joins a non-empty list with commas, so ["a", "b"] becomes "a,b"; a null or empty list leaves
     * category unchanged rather than clearing it.
     */
    public void setCategory(ArrayList<String> category) {
        if (category != null && category.size() > 0) {
            this.category = TextUtils.join(",", category);
        }
    }

    /**
     * The only setter for categoryGroups, with the same comma join and the same no-op on null or
     * empty input; no getter exists.
     */
    public void setCategoryGroups(ArrayList<String> categoryGroups) {
        if (categoryGroups != null && categoryGroups.size() > 0) {
            this.categoryGroups = TextUtils.join(",", categoryGroups);
        }
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getShareto() {
        return shareto;
    }

    public void setShareto(String[] shareto) {
        this.shareto = shareto;
    }


    /**
     * Copies a non-empty list into a new array of exactly its size. Null or empty input keeps the
     * old value, whereas the String[] overload assigns directly, even null.
     */
    public void setShareto(ArrayList<String> shareto) {
        if (shareto != null && shareto.size() > 0) {
            this.shareto = shareto.toArray(new String[shareto.size()]);
        }
    }

    /**
     * Writes the same field as setQuestionTemplateAnswerMasterId. The list overload below copies
     * into an array and skips null or empty input.
     */
    public void setTemplateAnswerMasterId(String[] ids) {
        this.questionTemplateAnswerMasterId = ids;
    }

    public void setTemplateAnswerMasterId(ArrayList<String> ids) {
        if (ids != null && ids.size() > 0) {
            this.questionTemplateAnswerMasterId = ids.toArray(new String[ids.size()]);
        }
    }

    public String getLinkedincompanyid() {
        return linkedincompanyid;
    }

    public void setLinkedincompanyid(String linkedincompanyid) {
        this.linkedincompanyid = linkedincompanyid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Annotations[] getAnnotations() {
        return annotations;
    }

    /**
     * Copies a non-empty list into an array; null or empty keeps the previous annotations, while
     * the array overload below assigns directly, including null.
     */
    public void setAnnotations(ArrayList<Annotations> annotations) {
        if (annotations != null && annotations.size() > 0) {
            this.annotations = annotations.toArray(new Annotations[annotations.size()]);
        }
    }

    public void setAnnotations(Annotations[] annotations) {
        this.annotations = annotations;
    }


    public boolean getIsResolved() {
        return isResolved;
    }

    public void setIsResolved(boolean is_resolved) {
        this.isResolved = is_resolved;
    }


    @Override
    public String toString() {
        // shareto and annotations are arrays, so they print as type and identity hash. category,
        // priority, attributes and several other fields are not printed.
        return "ClassPojo [userid = " + userid
                +  ",  companyid = " + companyid
                +  ",  title = " + title
                +  ",  shareto = " + shareto
                +  ", linkedincompanyid = " + linkedincompanyid
                +  ", deviceType = " + deviceType
                +  ",  annotations = " + annotations
                +  ", isResolved = "+  isResolved
                + ", createdFor =" + createdFor
                + ", longitude ="  + longitude
                + ",format="  + format
                + ", productId ="  + productid
                + ", recommendationId ="  + recommendationId
                + ", fromDraft ="  + fromDraft
                + ", latitude =" + latitude
                +  "]";
    }

    public int isImageSource() {
        return imageSource;
    }

    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
    }

    public String getPrefixTitle() {
        return prefixTitle;
    }

    public void setPrefixTitle(String prefixTitle) {
        this.prefixTitle = prefixTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFromDraft() {
        return fromDraft;
    }

    public void setFromDraft(boolean fromDraft) {
        this.fromDraft = fromDraft;
    }
}
