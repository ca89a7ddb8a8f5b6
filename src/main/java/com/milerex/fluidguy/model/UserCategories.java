package com.milerex.fluidguy.model;

import java.util.List;

/**
 * The categories a user handles (user/{id}/categories).
 */
public class UserCategories {
    /**
     * Null, not an empty list, when the reply has no categories key.
     */
    private List<String> categories;

    public List<String> getCategories() {
        return categories;
    }
}
