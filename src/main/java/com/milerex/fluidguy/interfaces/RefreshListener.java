/*
 * Declares one callback, onRefresh, whose implementers return an int.
 */
package com.milerex.fluidguy.interfaces;

public interface RefreshListener {
    public int onRefresh();
}
