package com.milerex.fluidguy.model;

/**
 * One-to-one conversations as the server returns them.
 */
public class MOnetoOneRoot {

    public static class Results {
    }
}
