package com.milerex.fluidguy.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of question categories, as the server lists them; holders carry the selection.
 */
public class CategoryGroup {

    private String group;
    private List<String> categories;
    /**
     * Gson skips transient fields, so this is null until setCategoryHolders runs.
     */
    private transient List<CategoryHolder> categoryHolders;

    public String getGroup() {
        return group;
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<CategoryHolder> getCategoryHolders() {
        return categoryHolders;
    }

    /** One unselected holder per category name. */
    public void setCategoryHolders() {
        // Each call builds new holders, dropping any selection made on the old ones. A null
        // categories list throws.
        categoryHolders = new ArrayList<>();
        for (String name : categories) categoryHolders.add(new CategoryHolder(name));
    }
}
