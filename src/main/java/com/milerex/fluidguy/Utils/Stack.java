/*
 * Last-in-first-out stack over an ArrayList whose end is the top, so push and pop both work at the
 * list's end.
 */
package com.milerex.fluidguy.Utils;

import java.util.ArrayList;

public class Stack<E> {
    private ArrayList<E> elements;

    public Stack() {
        elements = new ArrayList<>();
    }

    public void push(E object) {
        elements.add(object);
    }

    /**
     * Returns null when empty, which callers cannot tell apart from a pushed null.
     */
    public E pop() {
        if (elements.size() == 0)
            return null;
        E e = elements.get(elements.size() - 1);
        elements.remove(elements.size() - 1);
        return e;
    }

    public boolean isEmpty() {
        return elements.size() == 0;
    }

    public int size() {
        return elements.size();
    }
}
