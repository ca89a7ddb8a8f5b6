/*
 * Holds one choice of a template question. It keeps the fields read from the server (answer text,
 * labels, quantity, file, sub-questions, dynamic flag, parent id) and two public flags the screens
 * toggle while the user picks: isSelected and isOther. Only selection, quantity, labels and
 * parentId have setters; the other fields keep whatever value the object was filled with.
 */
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

    /**
     * Both flags start false and are public, so code can set them directly as well as through
     * setSelected.
     */
    public boolean isOther = false;
    public boolean isSelected = false;

    /**
     * The sub-questions as the server sends them, kept apart from subquestionList below.
     */
    private ArrayList<MTemplatesRoot.Results> subQuestions;
    private boolean isDynamic;
    private String parentId;
    /** Sub-questions bundled with a dynamic choice; null when they are fetched from the server. */
    public ArrayList<MTemplatesRoot.Results> subquestionList;
    public String questionTemplateId;

    public Answers() {
    }

    /** The free-text "Other" choice. */
    public Answers(boolean isOther) {
        this.isOther = isOther;
        // The text is fixed to "Other" whatever flag is passed, so even new Answers(false) reads
        // as an Other choice, just without isOther set.
        answer = "Other";
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * No setter exists for isDynamic, so it stays false unless the object is filled from a parsed
     * reply.
     */
    public boolean getIsDynamic() {
        return isDynamic;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public ArrayList<MTemplatesRoot.Results> getSubquestionList() {
        return subquestionList;
    }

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
