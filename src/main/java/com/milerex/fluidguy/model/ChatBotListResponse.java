/*
 * Maps a bot list response whose responseData arrives as a list of JSON strings, and turns those
 * strings into ChatBotOrderResponse objects on demand. The raw strings stay as Gson or
 * setResponseData stored them. getResponseData parses them again on every call, and only when
 * messagetype is "list", ignoring case.
 */
package com.milerex.fluidguy.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <b>Response Bean for storing list items for authenticated user botlist</b>
 *
 */

public class ChatBotListResponse{

    @SerializedName("totalrecords")
    @Expose
    private Integer totalrecords;
    @SerializedName("messagedata")
    @Expose
    private String messagedata;
    @SerializedName("messagetype")
    @Expose
    private String messagetype;
    /**
     * Each element is one JSON object encoded as a string rather than a nested object;
     * getResponseData decodes them.
     */
    @SerializedName("responseData")
    @Expose
    private List<String> responseData = null;

    /**
     *
     * @return
     *     The totalrecords
     */
    public Integer getTotalrecords() {
        return totalrecords;
    }

    /**
     *
     * @param totalrecords
     *     The totalrecords
     */
    public void setTotalrecords(Integer totalrecords) {
        this.totalrecords = totalrecords;
    }

    /**
     *
     * @return
     *     The messagedata
     */
    public String getMessagedata() {
        return messagedata;
    }

    /**
     *
     * @param messagedata
     *     The messagedata
     */
    public void setMessagedata(String messagedata) {
        this.messagedata = messagedata;
    }

    /**
     *
     * @return
     *     The messagetype
     */
    public String getMessagetype() {
        return messagetype;
    }

    /**
     *
     * @param messagetype
     *     The messagetype
     */
    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    /**
     *
     * @return
     *     The responseData
     */
    public List<ChatBotOrderResponse> getResponseData() {
        // The result is null when responseData is null or empty. It is an empty list when
        // messagetype is null or is not "list".
        List<ChatBotOrderResponse> modifiedResponseList = null;
        if(responseData!=null && responseData.size()>0) {
            modifiedResponseList = new ArrayList<>();
            if (getMessagetype()!=null &&getMessagetype().equalsIgnoreCase("list") ) {
                for (int i = 0; i < responseData.size(); i++) {
                    try {
                        // A string that is not a valid JSON object throws JSONException and is
                        // skipped, so the result can hold fewer rows than responseData.
                        JSONObject jsonObject = new JSONObject(responseData.get(i));
                        // Passes through JSONObject first, then Gson maps its keys onto
                        // ChatBotOrderResponse fields by their SerializedName values and ignores
                        // unknown keys.
                        ChatBotOrderResponse newRowObject = new Gson().fromJson(jsonObject.toString() , ChatBotOrderResponse.class );
                        if(newRowObject!=null) {
                            modifiedResponseList.add(newRowObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        }
        return modifiedResponseList;
    }

    /**
     *
     * @param responseData
     *     The responseData
     */
    public void setResponseData(List<String> responseData) {
        this.responseData = responseData;
    }

}
