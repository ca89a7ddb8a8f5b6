package com.milerex.fluidguy.model.template;

import com.milerex.fluidguy.model.MTemplatesRoot;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer choice of a template question, the template-side counterpart of draft.Answers.
 * Serializable, since Template holds a list of them.
 */
public class Answers implements Serializable {

    private String answer;
    public String stockOptionLabel;
    private String quantity;
    private String file;
    private String label;
    private String stockOptionDescriptionLabel;

    public boolean isOther = false;
    public boolean isSelected = false;

    private ArrayList<MTemplatesRoot.Results> subQuestions;

    public String getAnswer() {
        return answer;
    }

    public String getStockOptionLabel() {
        return stockOptionLabel;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getStockOptionDescriptionLabel() {
        return stockOptionDescriptionLabel;
    }

    public void setStockOptionDescriptionLabel(String stockOptionDescriptionLabel) {
        this.stockOptionDescriptionLabel = stockOptionDescriptionLabel;
    }

    public ArrayList<MTemplatesRoot.Results> getSubQuestions() {
        return subQuestions;
    }
}
