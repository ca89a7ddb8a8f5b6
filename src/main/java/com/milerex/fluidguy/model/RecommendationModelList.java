/*
 * One row of a recommendation list, made of an int type from the constants below, display text and
 * an int or String payload. The matching constructor can also attach a question result, a library
 * entry or an instruction list. It extends RecommendationParent but redeclares type, data, data1,
 * text and libresults.
 */
package com.milerex.fluidguy.model;

import android.content.Context;

import com.milerex.fluidguy.R;

public class RecommendationModelList extends RecommendationParent {
    public static final int TEXT_TYPE = 0;
    public static final int IMAGE_TYPE_TITLE = 1;
    public static final int IMAGE_TYPE_QUES = 2;
    public static final int IMAGE_TYPE_LIBRARY = 3;
    public static final int IMAGE_TYPE_CHATBOT = 4;
    public static final int IMAGE_TYPE_QUES_TEXT = 5;
    public static final int IMAGE_TYPE_QUES_VIDEO = 6;
    public static final int IMAGE_TYPE_QUES_DOC = 7;
    public static final int IMAGE_TYPE_QUES_INSTRUCTION = 8;

    /**
     * These fields hide the same-named ones in RecommendationParent, so code holding a
     * RecommendationParent reference reads the parent's copies, which these constructors leave
     * unset. results is not redeclared, so the constructors below write the parent's field.
     */
    public int type;
    public String data;
    public int data1;
    public String text;

    public Library libresults;
    private int childType = -1;
    private MTemplateCategory.Results instructionList;

    public RecommendationModelList() {
    }

    /**
     * The String argument is stored in text, not data.
     */
    public RecommendationModelList(int type, String data, int data1) {
        this.type = type;
        this.data1 = data1;
        this.text = data;
    }

    public RecommendationModelList(int type, String data, int data1, Library results) {
        this.type = type;
        this.data1 = data1;
        this.text = data;
        this.libresults = results;
    }

    public RecommendationModelList(int type, String text, int data1, MTemplateCategory.Results results) {
        this.type = type;
        this.data1 = data1;
        this.text = text;
        instructionList = results;
    }

    public RecommendationModelList(int type, String data, int data1, QuestionResponse.Results results) {
        this.type = type;
        this.data1 = data1;
        this.text = data;
        this.results = results;
    }

    /**
     * The second String goes into data and the first into text.
     */
    public RecommendationModelList(int type, String data, String data1) {
        this.type = type;
        this.data = data1;
        this.text = data;
    }

    public RecommendationModelList(int type, String data, String data1, QuestionResponse.Results results) {
        this.type = type;
        this.data = data1;
        this.text = data;
        this.results = results;
    }


    /**
     * Only 1 and 3 are handled, the values of IMAGE_TYPE_TITLE and IMAGE_TYPE_LIBRARY. Neither
     * branch sets type, which stays 0, and other values leave text and data1 at their defaults.
     */
    public RecommendationModelList(Context context, int type) {
        if (type == 1) {
            this.text = context.getString(R.string.SIMILAR_RESOLVED_QUESTIONS);
            this.data1 = R.drawable.recquestion;
        } else if (type == 3) {
            this.text = context.getString(R.string.LIBRARY);
            this.data1 = R.drawable.reclibrary;
        }
    }

    public MTemplateCategory.Results getInstructionList() {
        return instructionList;
    }

    public void setInstructionList(MTemplateCategory.Results instructionList) {
        this.instructionList = instructionList;
    }

}
