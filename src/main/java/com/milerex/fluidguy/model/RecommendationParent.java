/*
 * Base row for recommendation lists, holding a type, display text, a drawable resource id in data1
 * and an optional question or library result.
 */
package com.milerex.fluidguy.model;

import android.content.Context;

import com.milerex.fluidguy.R;

public class RecommendationParent {
    public static final int TYPE_QUESTION = 20;
    public static final int TYPE_LIBRARY = 21;
    public static final int TYPE_INSTRUCTION = 22;

    public int type;
    public String data;
    public int data1;
    public String text;
    public QuestionResponse.Results results;
    public Library libresults;
    public RecommendationParent() {
    }

    /**
     * Maps 20, 21 and 22 to a string resource and a drawable id for questions, library and
     * instructions. Any other value leaves type at 0 and text null.
     */
    public RecommendationParent(Context context, int type) {
        if (type == TYPE_QUESTION) {
            this.text = context.getString(R.string.SIMILAR_RESOLVED_QUESTIONS);
            this.data1 = R.drawable.recquestion;
            this.type = type;
        } else if (type == TYPE_LIBRARY) {
            this.text = context.getString(R.string.LIBRARY);
            this.data1 = R.drawable.reclibrary;
            this.type = type;
        } else if (type == TYPE_INSTRUCTION) {
            this.text = context.getString(R.string.Instruction);
            this.data1 = R.drawable.instruction;
            this.type = type;
        }
    }

}
