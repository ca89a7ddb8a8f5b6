package com.milerex.fluidguy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One of a company's external ids, an entry of {@link ExternalIdResponse}'s "results".
 */
public class ExternalIdObj {

    /**
     * Expose only has an effect on a Gson built with excludeFieldsWithoutExposeAnnotation.
     */
    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
