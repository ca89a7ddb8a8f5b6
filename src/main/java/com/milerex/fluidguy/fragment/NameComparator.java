package com.milerex.fluidguy.fragment;

import com.milerex.fluidguy.model.Users;

import java.util.Comparator;

/**
 * Orders reps A-Z by name, ignoring case; loading placeholders (null) go last.
 */
public class NameComparator implements Comparator<Users.Results> {

    @Override
    public int compare(Users.Results a, Users.Results b) {
        // A null sorts after every rep and two nulls compare equal, so placeholders stay at the
        // end.
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
