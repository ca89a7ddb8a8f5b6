/*
 * Carries a file name; isSuccess starts true and is never changed here.
 */
package com.milerex.fluidguy.event;

public class CompressEvent {

    public String filename;
    boolean isSuccess = true;

    public CompressEvent( String filename) {

        this.filename = filename;
    }

}
