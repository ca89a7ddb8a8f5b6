/*
 * Holds a room name, a connection parameter and an optional question id, either in one shared
 * instance or in fresh instances from the public constructors.
 */
package com.milerex.fluidguy.event;

public class TwilioRoomEvent {

    /**
     * The private constructor creates this eagerly, so getInstance returns an object with
     * isSuccess false and all strings null until setters fill it, and every caller of getInstance
     * sees those changes.
     */
    private static TwilioRoomEvent ourInstance = new TwilioRoomEvent();
    public boolean isSuccess = false;
    public String roomname;
    public String qsid;

    public String connection_param;

    public static TwilioRoomEvent getInstance() {
        return ourInstance;
    }

    private TwilioRoomEvent() {
    }

    public TwilioRoomEvent(String roomname, String connection_param) {
        isSuccess= true;
        this.roomname = roomname;
        this.connection_param = connection_param;
    }
    public TwilioRoomEvent(String roomname, String connection_param,String qsid) {
        isSuccess= true;
        this.roomname = roomname;
        this.qsid = qsid;
        this.connection_param = connection_param;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getConnection_param() {
        return connection_param;
    }

    public void setConnection_param(String connection_param) {
        this.connection_param = connection_param;
    }

}
