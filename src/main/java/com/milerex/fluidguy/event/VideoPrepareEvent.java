/*
 * Carries a public solved flag and a package-private success flag, and the one-argument form
 * leaves isSuccess false.
 */
package com.milerex.fluidguy.event;

public class VideoPrepareEvent {


    boolean isSuccess  = false;
    public boolean isSolved = false;
    public VideoPrepareEvent(boolean isSolved){
        this.isSolved = isSolved;
    }

    public VideoPrepareEvent(boolean isSuccess,boolean isSolved) {
        this.isSolved = isSolved;
        this.isSuccess = isSuccess;
    }
}
