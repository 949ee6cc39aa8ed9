package com.dalvolia.client.Interfaces;

/**
 * The sort and the return and range columns chosen for a list of quotes; the sort is read-only.
 */
public interface StringStore {
    String getCurrentSort();

    String getSelectedReturn();

    void setSelectedReturn(String value);

    String getSelectedRange();

    void setSelectedRange(String value);
}
