/*
 * Immutable query holding the class of objects to select and at most one predicate, built through
 * Builder. A builder whose predicate() was never called builds a query with a null predicate.
 */
package com.calroto.sdk.query;

/**
 * A messaging SDK query for objects of one type, narrowed by a predicate.
 */
public class Query<T> {

    private final Class<T> mQueryClass;
    private final Predicate mPredicate;

    private Query(Class<T> queryClass, Predicate predicate) {
        mQueryClass = queryClass;
        mPredicate = predicate;
    }

    public static <T> Builder<T> builder(Class<T> queryClass) {
        return new Builder<>(queryClass);
    }

    public static class Builder<T> {
        private final Class<T> mQueryClass;
        private Predicate mPredicate;

        Builder(Class<T> queryClass) {
            mQueryClass = queryClass;
        }

        /**
         * A second call replaces the earlier predicate rather than combining with it.
         */
        public Builder<T> predicate(Predicate predicate) {
            mPredicate = predicate;
            return this;
        }

        /**
         * Each build() makes a new Query from the builder's current values, so one builder can
         * produce several queries.
         */
        public Query<T> build() {
            return new Query<>(mQueryClass, mPredicate);
        }
    }
}
