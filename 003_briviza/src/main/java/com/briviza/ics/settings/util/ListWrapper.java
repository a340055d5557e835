/*
 * Holds a caller-supplied list by reference, exposing it and its string form, and can empty it in
 * place.
 */
package com.briviza.ics.settings.util;

import java.util.List;

public class ListWrapper {

    private final List<Object> listWrapped;

    public ListWrapper(List<Object> listWrapped) {
        this.listWrapped = listWrapped;
    }

    public List<Object> getListWrapped() {
        return listWrapped;
    }

    @Override
    public String toString() {
        return listWrapped.toString();
    }

    /**
     * Clear the content of the wrapped list.
     *
     */
    public void unwrap() {
        // Clears the shared list itself, so every other holder of that same reference also sees it
        // empty.
        listWrapped.clear();
    }
}
