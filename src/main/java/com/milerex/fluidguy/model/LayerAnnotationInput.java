/*
 * Carries a device type, a message id and an array of Annotations for one message.
 */
package com.milerex.fluidguy.model;

import java.util.ArrayList;

public class LayerAnnotationInput {

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    private String deviceType;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    private String messageid;

    public Annotations[] getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Annotations[] annotations) {
        this.annotations = annotations;
    }

    /**
     * Copies only a non-empty list; a null or empty list leaves the previous array in place, while
     * the array overload stores whatever it gets, null included.
     */
    public void setAnnotations(ArrayList<Annotations> annotations) {
        if (annotations != null && annotations.size() > 0) {
            this.annotations = annotations.toArray(new Annotations[annotations.size()]);
        }
    }

    private Annotations annotations[];

}
