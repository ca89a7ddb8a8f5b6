/*
 * Gson model of one whiteboard message: pen or pointer state, the touch point, the image size the
 * point was measured against, colour, type and the sender's IDs. Each @SerializedName sets the
 * JSON key, so renaming a field leaves the wire format unchanged. @Expose keeps every field in
 * play when Gson is built to require it.
 */
package com.milerex.fluidguy.twilio;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageDataWhiteboard implements Serializable {

    /**
     * Starts as false, so with the implicit no-argument constructor a message lacking this key
     * reads as false rather than null.
     */
    @SerializedName("mouseDown")
    @Expose
    private Boolean mouseDown=false;
    @SerializedName("mouseMove")
    @Expose
    private Boolean mouseMove=false;

    /**
     * Null when the JSON has no mouseCoordinates object.
     */
    @SerializedName("mouseCoordinates")
    @Expose
    private MouseCoordinates mouseCoordinates;

    /**
     * Width of the image the coordinates refer to; a missing key leaves 0.
     */
    @SerializedName("imagewidth")
    @Expose
    private double imagewidth;

    @SerializedName("participantId")
    @Expose
    private String participantId;

    public Boolean getMouseDown() {
        return mouseDown;
    }

    public void setMouseDown(Boolean mouseDown) {
        this.mouseDown = mouseDown;
    }



    public Boolean getMouseMove() {
        return mouseMove;
    }

    public void setMouseMove(Boolean mouseMove) {
        this.mouseMove = mouseMove;
    }

    public MouseCoordinates getMouseCoordinates() {
        return mouseCoordinates;
    }

    public void setMouseCoordinates(MouseCoordinates mouseCoordinates) {
        this.mouseCoordinates = mouseCoordinates;
    }

    public double getImagewidth() {
        return imagewidth;
    }

    public void setImagewidth(double imagewidth) {
        this.imagewidth = imagewidth;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    /**
     * An inner, not static, class: code that builds one needs an enclosing instance, as in
     * message.new MouseCoordinates(x, y).
     */
    public class MouseCoordinates implements Serializable {
        @SerializedName("x")
        @Expose
        private Double x;
        @SerializedName("y")
        @Expose
        private Double y;

        public MouseCoordinates(Double x, Double y) {
            this.x = x;
            this.y = y;
        }

        public Double getX() {
            return x;
        }

        public void setX(Double x) {
            this.x = x;
        }

        public Double getY() {
            return y;
        }

        public void setY(Double y) {
            this.y = y;
        }

    }

    /**
     * Colour and type arrive as plain strings and are not checked here; keys the model lacks, such
     * as roomSID or drawingtype, are skipped by Gson.
     */
    @SerializedName("color")
    @Expose
    private String color;


    @SerializedName("imageheight")
    @Expose
    private double imageheight;

    @SerializedName("userid")
    @Expose
    private String userid;

    @SerializedName("type")
    @Expose
    private String type;



    public double getImageheight() {
        return imageheight;
    }

    public void setImageheight(double imageheight) {
        this.imageheight = imageheight;
    }


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
