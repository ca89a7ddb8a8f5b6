/*
 * Holds the outcome of loading open or resolved questions: a success flag, whether the result was
 * paged, and an optional exception or AjaxStatus. Each constructor fills one combination and
 * leaves the rest at null or false.
 */
package com.milerex.fluidguy.event;

import com.androidquery.callback.AjaxStatus;

public class OpenResolvedQsEvent
{

    public Boolean isSuccess = true;
    public Boolean isPaged = false;
    public Exception e = null;
    AjaxStatus status = null;

    public OpenResolvedQsEvent()
    {
        this.isSuccess = true;
        this.e = null;
        this.status = null;
        this.isPaged = false;
    }

    public OpenResolvedQsEvent(Boolean isSuccess, AjaxStatus status)
    {
        this.isSuccess = isSuccess;
        this.status = status;
        this.e = null;
        this.isPaged = false;
    }

    public OpenResolvedQsEvent(Boolean isSuccess, Boolean isPaged)
    {
        this.isSuccess = isSuccess;
        this.isPaged = isPaged;
        this.e = null;

    }

    /**
     * This is the error form, where e carries the failure and status keeps its null initial value.
     */
    public OpenResolvedQsEvent(Boolean isSuccess, Exception e)
    {
        this.isSuccess = isSuccess;
        this.e = e;
        this.isPaged = false;
        this.status = status;

    }

}
