/*
 * Declares callbacks for a question detail request: a successful response, an error string, an
 * exception, and a template click.
 */
package com.milerex.fluidguy.interfaces;

import com.milerex.fluidguy.model.QuestionDetailResponse;

public interface QuestionDetailListner {

    void onQDDetai(QuestionDetailResponse response);

    void onQDError(String error);

    void onQDException(Exception ex);

    void onTemplateClick(QuestionDetailResponse.QuestionTemplateAnswerMaster templateAnswerMaster);
}
