/*
 * Declares two callbacks: done takes no data, and error carries a message string.
 */
package com.milerex.fluidguy.interfaces;

public interface DoneListener {
    public void done();
    public void error(String error);

}
