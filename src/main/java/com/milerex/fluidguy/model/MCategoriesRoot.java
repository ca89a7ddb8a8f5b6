package com.milerex.fluidguy.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The question categories a company offers, as plain names.
 */
public class MCategoriesRoot {

    private String[] categories;

    /**
     * A new list over the array each call; null when there are no categories.
     */
    public ArrayList<String> getCategoriessList() {
        // Arrays.asList is fixed-size; copying it lets callers add or remove items without
        // touching the array.
        return categories == null ? null : new ArrayList<>(Arrays.asList(categories));
    }
}
