package com.milerex.fluidguy.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The document library's categories as the server returns them, each with its item count.
 */
public class MLibCategoryRoot {

    private Categories[] categories;

    /**
     * A new list over the array each call; null when there are no categories.
     */
    public ArrayList<Categories> getCategoriesList() {
        // Copied because Arrays.asList is fixed-size, so callers can change the list freely.
        return categories == null ? null : new ArrayList<>(Arrays.asList(categories));
    }

    public static class Categories {
        private String category;
        /**
         * A long, as the server sends it; 0 means the category is empty.
         */
        private long count;

        public String getCategory() {
            return category;
        }

        public long getCount() {
            return count;
        }
    }

    public static class Subcategories {
        private String category;
        private long count;

        public String getCategory() {
            return category;
        }

        public long getCount() {
            return count;
        }
    }
}
