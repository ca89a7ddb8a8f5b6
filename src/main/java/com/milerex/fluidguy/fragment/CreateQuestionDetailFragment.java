package com.milerex.fluidguy.fragment;

import android.os.Bundle;

import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.Utility;

/**
 * The text step of a photo question (opened after the picture is annotated, or for a draft): the
 * question text screen, keeping the annotated picture as the question's image for the next steps,
 * which the text screen's Next clears.
 */
public class CreateQuestionDetailFragment extends CreateQsTextFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotated bitmap, when present, wins over the draft's stored bytes; without a bitmap
        // the draft bytes are used as they are, null included.
        image = Constants.question_image != null ? Utility.getBytesFromBitmap(Constants.question_image) : Constants.question_image_data;
    }
}
