package com.milerex.fluidguy.interfaces;

import com.milerex.fluidguy.model.QuestionDetailResponse;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface OnFragmentInteractionListener {
    /**
     * Generic message from a fragment to its host. The tag says how to read the data.
     */
    void onFragmentMessage(String tag, Object data);

    /**
     * Passes one question detail entry up to the host activity.
     */
    public void onQsDetialResponse(QuestionDetailResponse.Results mDetailEntry);
}
