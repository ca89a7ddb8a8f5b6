/*
 * Event with no data; its type alone is the signal to receivers.
 */
package com.milerex.fluidguy.event;

public class DataDirty {

    public DataDirty() {
    }

}
