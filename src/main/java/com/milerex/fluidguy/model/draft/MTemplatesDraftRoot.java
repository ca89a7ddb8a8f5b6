package com.milerex.fluidguy.model.draft;

import java.io.Serializable;

/**
 * Draft template questions as the server returns them.
 */
public class MTemplatesDraftRoot {

    /**
     * Serializable, since draft.Answers holds a list of them.
     */
    public static class Results implements Serializable {
    }
}
