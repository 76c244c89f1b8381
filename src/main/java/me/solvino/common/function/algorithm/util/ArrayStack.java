package me.solvino.common.function.algorithm.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list-backed stack: the top is the last element. Iteration runs from bottom to top and
 * supports remove().
 */
public class ArrayStack<E> implements Iterable<E> {

    private final ArrayList<E> items = new ArrayList<>();

    public void push(E item) {
        items.add(item);
    }

    /** The top element; throws IndexOutOfBoundsException when empty. */
    public E last() {
        return items.get(items.size() - 1);
    }

    public int size() {
        return items.size();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }
}
