/*
 * Immutable pair of offsets for one match, built by WholeWordIndexFinder from Matcher.start() and
 * Matcher.end().
 */
package com.example.util;

/**
 * Start and end (exclusive) of one match in a text.
 */
public class IndexWrapper {

    private final int start, end;

    public IndexWrapper(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
