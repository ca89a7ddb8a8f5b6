/*
 * General-purpose event with many public flags and payloads, where each constructor sets only a
 * subset. Fields a constructor skips keep their declared defaults. These are isSuccess true,
 * isQuestions true, isPaged false, references null and ints 0. isDocSearch, isFeedSearch,
 * isQsUpdated, isRepFilter and isAccountUpdateEvent are set by no constructor, so receivers see
 * false unless a sender assigns them after construction. Receivers should therefore check which
 * payload field is non-null rather than assume one.
 */
package com.milerex.fluidguy.event;

import com.androidquery.callback.AjaxStatus;
import com.calroto.sdk.messaging.Message;

public class NotifyEvent {

    public Boolean isSuccess = true;
    public Boolean isPaged = false;
    public boolean isQuestions = true;
    public Boolean isDocSearch = false;
    public Boolean isFeedSearch = false;
    public Boolean isQsUpdated = false;
    public Boolean isRepFilter = false;
    public Boolean isAccountUpdateEvent = false;
    public Exception e = null;
    /**
     * Package-private, so status and classname are readable only from this package; only the
     * (Boolean, AjaxStatus) constructor stores a status.
     */
    AjaxStatus status = null;
    String classname = null;
    public String priority = null;
    public Message message = null;
    public int height;
    public int width;
    public int draft;
    private String action;

    public NotifyEvent() {
        this.isSuccess = true;
        this.e = null;
        this.status = null;
        this.message = null;
        this.priority = null;
        // Most constructors set height and width to -100, and only NotifyEvent(int, int) takes
        // them from the caller.
        this.height = -100;
        this.width = -100;

    }
    public NotifyEvent(int height,int width) {
        this.isSuccess = true;
        this.e = null;
        this.status = null;
        this.message = null;
        this.priority = null;
        this.height = height;
        this.width = width;
    }

    public NotifyEvent(Boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.status = null;
        this.e = null;
        this.classname = null;
        this.priority = null;
        this.message = null;
        this.height = -100;
        this.width = -100;
    }

    public NotifyEvent(Boolean isSuccess, AjaxStatus status) {
        this.isSuccess = isSuccess;
        this.status = status;
        this.e = null;
        this.classname = null;
        this.priority = null;
        this.message = null;
        this.height = -100;
        this.width = -100;
    }

    public NotifyEvent(Boolean isSuccess, Exception e) {
        this.isQuestions = true;
        this.isSuccess = isSuccess;
        this.e = e;
        this.status = null;
        this.classname = null;
        this.priority = null;
        this.message = null;
        this.height = -100;
        this.width = -100;
    }

    public NotifyEvent(Boolean isSuccess, Message message) {
        this.isQuestions = true;
        this.isSuccess = isSuccess;
        this.message = message;
        this.status = null;
        this.e = null;
        this.classname = null;
        this.priority = null;
        this.height = -100;
        this.width = -100;
    }

    /**
     * status is not assigned here and keeps its null default.
     */
    public NotifyEvent(Boolean isSuccess, Boolean isPaged) {
        this.isSuccess = isSuccess;
        this.isPaged = isPaged;
        this.e = null;
        this.classname = null;
        this.priority = null;
        this.message = null;
        this.height = -100;
        this.width = -100;
    }

    public NotifyEvent(String priority) {
        this.isSuccess = true;
        this.e = null;
        this.status = null;
        this.message = null;
        this.priority = priority;
        // These assign the fields to themselves, so height and width stay 0 rather than -100.
        this.height = height;
        this.width = width;
    }


    /**
     * Sets only draft; isSuccess stays true and height and width stay 0.
     */
    public NotifyEvent(int draft) {
        this.draft = draft;
    }

    /**
     * Sets only success and action; action is readable only through getAction, and height and
     * width stay 0.
     */
    public NotifyEvent(boolean success, String action) {

        this.isSuccess = success;
        this.action = action;

    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }


}
