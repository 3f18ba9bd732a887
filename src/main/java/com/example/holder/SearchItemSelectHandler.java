/*
 * Callback a search screen implements so that others can make it search again.
 */
package com.example.holder;

/**
 * Lets a search screen be asked to run its search again.
 */
public interface SearchItemSelectHandler {

    void makeSearchBySelectItem();
}
