/*
 * Holds an event's name, response code and error message for reporting. The other four fields
 * start as null.
 */
package com.milerex.fluidguy.model;

public class MFirebaseEvent {

    public MFirebaseEvent(String eventname, String responsecode,String error_msg) {
        this.name = eventname;
        this.error = error_msg;
        this.response = responsecode;
    }

    public String name;
    public String error;
    public String purpose;
    public String content_type;
    public String response;
    public String error_code;
    public String _id;
}
