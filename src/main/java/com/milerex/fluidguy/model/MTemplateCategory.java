package com.milerex.fluidguy.model;

/**
 * Template categories as the server returns them.
 */
public class MTemplateCategory {

    public static class Results {
    }
}
