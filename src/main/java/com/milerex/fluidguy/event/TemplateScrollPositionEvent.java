/*
 * Holds one int scroll position that is set at construction and replaceable through its setter,
 * with no range check.
 */
package com.milerex.fluidguy.event;

public class TemplateScrollPositionEvent {

    int posision;

    public int getPosision() {
        return posision;
    }

    public void setPosision(int posision) {
        this.posision = posision;
    }

    public TemplateScrollPositionEvent(int posision) {
        this.posision = posision;
    }

}
