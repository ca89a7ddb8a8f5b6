/*
 * Reports whether authentication succeeded, optionally with the exception. Neither constructor
 * sets status, so it stays null.
 */
package com.milerex.fluidguy.event;

import com.androidquery.callback.AjaxStatus;

public class LayerAuthenticationEvent {

    public Boolean isSuccess = true;
    public Exception e = null;
    AjaxStatus status = null;


    public LayerAuthenticationEvent(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }


    public LayerAuthenticationEvent(Boolean isSuccess,Exception e) {
        this.isSuccess = isSuccess;
        this.e = e;
    }

}
