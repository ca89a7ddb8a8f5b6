/*
 * Holds one answer in the shape the server receives. Every field is written through a setter and
 * none is read back here, so the object is filled field by field and handed on whole. A choice's
 * follow-up questions travel inside it as subQuestions.
 */
package com.milerex.fluidguy.model.postTemplate;

import com.milerex.fluidguy.model.MTemplatesRoot;

import java.util.ArrayList;

/**
 * One selected answer as posted back to the server, built by Template from its selected choices.
 */
public class BaseAnswers {

    private String answer;
    private String label;
    private String quantity;
    private String stockOptionDescriptionLabel;
    private String file;
    /**
     * Follow-up questions nested under this answer; stays null unless setSubQuestions is called.
     */
    private ArrayList<MTemplatesRoot.Results> subQuestions;

    public BaseAnswers() {
    }

    public BaseAnswers(String answer) {
        this.answer = answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStockOptionDescriptionLabel(String stockOptionDescriptionLabel) {
        this.stockOptionDescriptionLabel = stockOptionDescriptionLabel;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setSubQuestions(ArrayList<MTemplatesRoot.Results> subQuestions) {
        this.subQuestions = subQuestions;
    }
}
