package com.milerex.fluidguy.Objects;

import java.util.List;

/**
 * The question categories arranged in groups.
 */
public class CategoryGroupResponse {

    private List<CategoryGroup> categoryGroups;

    /**
     * Null when the reply has no categoryGroups.
     */
    public List<CategoryGroup> getCategoryGroups() {
        return categoryGroups;
    }
}
