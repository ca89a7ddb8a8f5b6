/*
 * Plain holder for one company record: strings for identity, contact, timestamps and settings, a
 * Fields array and two flags, exposed through getters and setters with no checks. getCategorieList
 * turns the comma-separated category string into a list on each call. isEnable starts false and
 * apiBaseUrl null until a setter changes them.
 */
package com.milerex.fluidguy.model;

import java.util.ArrayList;
import java.util.Arrays;

public class CompanyData {
    private String _id;
    private String category;
    private String createdAt;
    private String email;
    private String image;
    private String phone;
    private String shortname;
    private String name;
    /**
     * Kept as a String, so a caller needing a number of minutes must parse it and handle null or
     * non-numeric text.
     */
    private String max_inactive_time_in_mins;
    private String industryid;
    private String updatedAt;
    private Fields[] fields;
    /**
     * Held as text, not a boolean; getIsResolved returns it exactly as stored.
     */
    private String isResolved;
    private boolean enableChatBot;
    private boolean isEnable = false;
    private String supportemail;
    private String apiBaseUrl = null;
    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public void setApiBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
    }

    public Fields[] getFields() {
        return fields;
    }

    public void setFields(Fields[] fields) {
        this.fields = fields;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean getEnableChatBot() {
        return enableChatBot;
    }

    public void setEnableChatBot(boolean enableChatBot) {
        this.enableChatBot = enableChatBot;
    }

    public String getUpdatedAt ()
    {
        return updatedAt;
    }

    /**
     * Splits on commas and the whitespace around them, e.g. "Sales, Support" gives [Sales,
     * Support]; whitespace at the very start or end of the string stays on the first or last item.
     * A null or blank category gives null rather than an empty list.
     */
    public ArrayList<String> getCategorieList() {
        return (category != null && !category.trim().equalsIgnoreCase(""))? new ArrayList<>(Arrays.asList(category.split("\\s*,\\s*"))):null;
    }

    public void setUpdatedAt (String updatedAt)
    {
        this.updatedAt = updatedAt;
    }

    public String getPhone ()
    {
        return phone;
    }

    public void setPhone (String phone)
    {
        this.phone = phone;
    }

    public String getCategory ()
    {
        return category;
    }

    public void setCategory (String category)
    {
        this.category = category;
    }

    public String get_id ()
    {
        return _id;
    }

    public void set_id (String _id)
    {
        this._id = _id;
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

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getMax_inactive_time_in_mins ()
    {
        return max_inactive_time_in_mins;
    }

    public void setMax_inactive_time_in_mins (String max_inactive_time_in_mins)
    {
        this.max_inactive_time_in_mins = max_inactive_time_in_mins;
    }

    public String getShortname ()
    {
        return shortname;
    }

    public void setShortname (String shortname)
    {
        this.shortname = shortname;
    }

    public String getIndustryid ()
    {
        return industryid;
    }

    public void setIndustryid (String industryid)
    {
        this.industryid = industryid;
    }

    public String getIsResolved ()
    {
        return isResolved;
    }

    public void setIsResolved (String isResolved)
    {
        this.isResolved = isResolved;
    }

    public String getSupportemail ()
    {
        return supportemail;
    }

    public void setSupportemail (String supportemail)
    {
        this.supportemail = supportemail;
    }

    @Override
    public String toString()
    {
        // Omits image, fields, enableChatBot, isEnable and apiBaseUrl.
        return "ClassPojo [updatedAt = "+updatedAt+", phone = "+phone+", category = "+category+", _id = "+_id+", email = "+email+", createdAt = "+createdAt+", name = "+name+", max_inactive_time_in_mins = "+max_inactive_time_in_mins+", shortname = "+shortname+", industryid = "+industryid+", isResolved = "+isResolved+", supportemail = "+supportemail+"]";
    }
}
