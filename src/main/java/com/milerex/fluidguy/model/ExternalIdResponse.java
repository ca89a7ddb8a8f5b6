/*
 * Gson model that maps the "results" JSON array to a list of ExternalIdObj; the list stays null
 * when that key is absent.
 */
package com.milerex.fluidguy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExternalIdResponse {

    @SerializedName("results")
    @Expose
    private List<ExternalIdObj> externalIdObj = null;


    public List<ExternalIdObj> getExternalIdObj() {
        return externalIdObj;
    }

    public void setExternalIdObj(List<ExternalIdObj> externalIdObj) {
        this.externalIdObj = externalIdObj;
    }

}
