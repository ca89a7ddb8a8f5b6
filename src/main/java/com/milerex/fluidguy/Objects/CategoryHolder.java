package com.milerex.fluidguy.Objects;

/**
 * One category of a category group with its selection state in the category list.
 */
public class CategoryHolder {

    private final String categoryName;
    /**
     * Starts unselected; the name is fixed and only the selection changes.
     */
    private boolean selected;

    public CategoryHolder(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
