/*
 * Gson model for a dashboard summary: a highlight object, a background string and counts of new
 * questions, library items and feed entries. Every field carries @Expose with a matching
 * serialized name, so it is read and written when Gson runs with
 * excludeFieldsWithoutExposeAnnotation.
 */
package com.milerex.fluidguy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardData {

    @Expose
    @SerializedName("highlight")
    private Highlight highlight;
    /**
     * Boxed Integer counts stay null when the JSON omits them, which tells a missing value apart
     * from zero; unboxing such a null throws.
     */
    @Expose
    @SerializedName("newQuestionCount")
    private Integer newQuestionCount;
    @Expose
    @SerializedName("background")
    private String background;
    @Expose
    @SerializedName("newLibraryCount")
    private Integer newLibraryCount;
    @Expose
    @SerializedName("newFeedCount")
    private Integer newFeedCount;

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    public Integer getNewQuestionCount() {
        return newQuestionCount;
    }

    public void setNewQuestionCount(Integer newQuestionCount) {
        this.newQuestionCount = newQuestionCount;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public Integer getNewLibraryCount() {
        return newLibraryCount;
    }

    public void setNewLibraryCount(Integer newLibraryCount) {
        this.newLibraryCount = newLibraryCount;
    }

    public Integer getNewFeedCount() {
        return newFeedCount;
    }

    public void setNewFeedCount(Integer newFeedCount) {
        this.newFeedCount = newFeedCount;
    }

}
