package com.milerex.fluidguy.activity;

import com.milerex.fluidguy.model.MLibCategoryRoot;

/**
 * The documents of one library sub-category (set in results before the start), shown as a
 * category's are.
 */
public class LibrarySubCateDetailActivity extends LibraryCateDetailActivity {

    public static MLibCategoryRoot.Subcategories results;

    @Override
    protected String category() {
        return results == null ? null : results.getCategory();
    }
}
