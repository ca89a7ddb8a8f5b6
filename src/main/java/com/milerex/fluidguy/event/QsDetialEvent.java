/*
 * Carries only a public success flag that starts true.
 */
package com.milerex.fluidguy.event;

public class QsDetialEvent {

    public Boolean isSuccess = true;
}
