package com.milerex.fluidguy.model;

import java.util.ArrayList;

/**
 * The annotations stored for an uploaded image: one result per image, each with its annotation list.
 */
public class LayerAnnotationResponse {

    /**
     * Null when the reply has no results; getResultList passes that null on, so callers must check
     * it.
     */
    private ArrayList<Results> results;

    public ArrayList<Results> getResultList() {
        return results;
    }

    /** The annotations of one image. */
    public static class Results {
        private ArrayList<Annotations> annotations;

        public ArrayList<Annotations> getAnnotationList() {
            return annotations;
        }
    }
}
