package com.milerex.fluidguy.fragment;

import com.milerex.fluidguy.model.Customers;

import java.util.Comparator;

/**
 * Orders customers A-Z by first then last name, ignoring case; loading placeholders (null) go last.
 */
public class CustomerNameComparator implements Comparator<Customers.Results> {

    @Override
    public int compare(Customers.Results a, Customers.Results b) {
        // A null sorts after any customer and two nulls compare equal, so loading placeholders
        // gather at the end.
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        // First and last names are joined with a space, so "Ann Lee" sorts before "Anna B". A null
        // name part reads as the text "null".
        return (a.getFname() + " " + a.getLname()).compareToIgnoreCase(b.getFname() + " " + b.getLname());
    }
}
