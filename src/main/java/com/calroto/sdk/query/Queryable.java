package com.calroto.sdk.query;

/**
 * An object that Query can select; its properties say which queries and sorts they allow.
 */
public interface Queryable {
    /**
     * Each flag says whether the property may be used in that kind of query or sort.
     */
    interface Property {
        boolean isSortable();

        boolean isEqualityQueryable();

        boolean isRelativeQueryable();

        boolean isInclusionQueryable();

        boolean isPatternQueryable();
    }
}
