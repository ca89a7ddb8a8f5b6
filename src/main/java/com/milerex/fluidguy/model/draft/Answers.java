/*
 * A serializable option of a template question, holding the answer text and stock fields such as
 * label, quantity, file and description, plus the UI state flags isSelected, isOther and
 * isMultipleChoice. The one-argument constructor builds the free-text "Other" option. Template
 * reads these flags to pick out selected options and copies draft values back into them.
 */
package com.milerex.fluidguy.model.draft;

import java.io.Serializable;
import java.util.ArrayList;

public class Answers implements Serializable {

    private String answer;
    private boolean isDynamic;
    public String stockOptionLabel;
    private String quantity;
    private String file;
    private String label;
    private String stockOptionDescriptionLabel;

    public String other_answer;
    /**
     * isOther marks the free-text option, and Template filters on it when building submitted
     * answers.
     */
    public boolean isOther=false;
    public boolean isMultipleChoice=false;
    public boolean isSelected = false;

    public boolean moreTemplatesClicked = false;
    /**
     * Stays null until assigned; no method here fills it.
     */
    public ArrayList<MTemplatesDraftRoot.Results> subquestionList=null;
    public String questionTemplateSubQuestionId;
    public String questionTemplateId;
    public String getStockOptionDescriptionLabel() {
        return stockOptionDescriptionLabel;
    }

    public void setStockOptionDescriptionLabel(String stockOptionDescriptionLabel) {
        this.stockOptionDescriptionLabel = stockOptionDescriptionLabel;
    }

    /**
     * Leaves answer and other_answer null, and every flag false.
     */
    public Answers() {
        this.isOther=false;
    }
    /**
     * Presets answer to "Other" and other_answer to an empty string ready for typed input; passing
     * false still sets answer to "Other".
     */
    public Answers(boolean isOther) {
        this.isOther=isOther;
        answer = "Other";
        other_answer = "";

    }
    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getStockOptionLabel() {
        return stockOptionLabel;
    }

    public void setStockOptionLabel(String stockOptionLabel) {
        this.stockOptionLabel = stockOptionLabel;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isMultipleChoice() {
        return isMultipleChoice;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        isMultipleChoice = multipleChoice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean getMoreTemplatesClicked() {
        return moreTemplatesClicked;
    }

    public void setMoreTemplatesClicked(boolean moreTemplatesClicked) {
        this.moreTemplatesClicked = moreTemplatesClicked;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Reports the isDynamic flag, which only setIsDynamic changes.
     */
    public boolean getIsDynamic() {
        return isDynamic;
    }

    public String getQuestionTemplateSubQuestionId() {
        return questionTemplateSubQuestionId;
    }

    public void setQuestionTemplateSubQuestionId(String questionTemplateSubQuestionId) {
        this.questionTemplateSubQuestionId = questionTemplateSubQuestionId;
    }

    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    @Override
    public String toString() {
        return "ClassPojo [answer = " + answer + ", isDynamic = " + isDynamic + "]";
    }
}
