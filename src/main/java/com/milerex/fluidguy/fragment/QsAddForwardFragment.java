package com.milerex.fluidguy.fragment;

import android.os.Bundle;

import com.milerex.fluidguy.activity.QuestionDetailsActivity;

/**
 * Forwards the question on screen to more people: the invite screen for the question that
 * QuestionDetailsActivity shows, for callers that give no "ID" argument.
 */
public class QsAddForwardFragment extends QsAddInviteFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "ID" is filled in before super.onCreate, so the invite screen has it from the start.
        // Arguments that were given, even without "ID", are kept unchanged.
        if (getArguments() == null && QuestionDetailsActivity.result_qs != null) {
            Bundle args = new Bundle();
            args.putString("ID", QuestionDetailsActivity.result_qs.get_id());
            setArguments(args);
        }
        super.onCreate(savedInstanceState);
    }
}
