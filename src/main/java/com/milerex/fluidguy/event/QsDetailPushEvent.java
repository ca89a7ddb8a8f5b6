/*
 * Holds one question-detail outcome: a full QuestionDetailResponse, a single Results item, a
 * MOnetoOneRoot.Results, or a failure with an exception or AjaxStatus. Each constructor sets one
 * payload and nulls the other payload fields, so a receiver can tell the case by which field is
 * non-null. pos and isQaListUpdate take caller values only in the three-argument form.
 */
package com.milerex.fluidguy.event;

import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.model.MOnetoOneRoot;
import com.milerex.fluidguy.model.QuestionDetailResponse;

public class QsDetailPushEvent {

    public Boolean isSuccess = true;
    public Exception e = null;
    public QuestionDetailResponse questionDetailResponse = null;
    public QuestionDetailResponse.Results questionDetailResults = null;
    /**
     * -1 means no list position, and only the three-argument constructor overwrites it.
     */
    public int pos = -1;

    /**
     * This has no initializer, so it stays null unless the AjaxStatus constructor sets it.
     */
    public AjaxStatus status;
    public boolean isQaListUpdate = false;

    public MOnetoOneRoot.Results monetooneresult = null;


    public QsDetailPushEvent(QuestionDetailResponse questionDetailResponse) {
        this.questionDetailResponse = questionDetailResponse;
        isSuccess = true;
        e = null;
        isQaListUpdate = false;
        questionDetailResults = null;
        monetooneresult = null;
    }

    public QsDetailPushEvent(QuestionDetailResponse.Results questionDetailResults) {
        this.questionDetailResults = questionDetailResults;
        isSuccess = true;
        e = null;
        isQaListUpdate = false;
        questionDetailResponse = null;
        monetooneresult = null;
    }

    public QsDetailPushEvent(MOnetoOneRoot.Results monetooneresult) {
        this.monetooneresult = monetooneresult;
        isSuccess = true;
        e = null;
        isQaListUpdate = false;
        questionDetailResponse = null;
        questionDetailResults = null;


    }

    /**
     * In this form every payload is null and pos stays -1.
     */
    public QsDetailPushEvent(Boolean isSuccess) {
        this.isSuccess = isSuccess;
        e = null;
        isQaListUpdate = false;
        questionDetailResponse = null;
        questionDetailResults = null;
        monetooneresult = null;
    }

    /**
     * The boolean argument lands in isQaListUpdate, not isSuccess, which is always true here; for
     * example, (resp, true, 3) gives isSuccess true, isQaListUpdate true and pos 3.
     */
    public QsDetailPushEvent(QuestionDetailResponse questionDetailResponse, boolean isSuccess, int pos) {
        this.questionDetailResponse = questionDetailResponse;
        this.isSuccess = true;
        this.e = null;
        this.pos = pos;
        this.isQaListUpdate = isSuccess;
        questionDetailResults = null;
        monetooneresult = null;

    }

    /**
     * In this failure form status stays null and only e describes the error.
     */
    public QsDetailPushEvent(Boolean isSuccess, Exception e) {
        this.isSuccess = isSuccess;
        this.e = e;
        this.isQaListUpdate = false;
        questionDetailResponse = null;
        questionDetailResults = null;
        monetooneresult = null;
    }


    public QsDetailPushEvent(boolean isSuccess, AjaxStatus status) {
        this.isSuccess = isSuccess;
        this.status = status;
        this.isQaListUpdate = false;
        this.e = null;
        questionDetailResponse = null;
        questionDetailResults = null;
        monetooneresult = null;
    }
}
