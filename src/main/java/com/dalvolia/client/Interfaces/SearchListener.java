/*
 * Receives a query string, or an argument-free signal that the search was cleared.
 */
package com.dalvolia.client.Interfaces;

public interface SearchListener {
    void onSearch(String query);
    void onClear();
}
