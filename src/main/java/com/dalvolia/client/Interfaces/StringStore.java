package com.dalvolia.client.Interfaces;

/**
 * The column and sort choices a list of quotes shares with its rows: the current sort, and the
 * return and range columns shown (the members its implementers override).
 */
public interface StringStore {
    String getCurrentSort();
    String getReturnCol();
    void setReturnCol(String value);
    String getRangeCol();
    void setRangeCol(String value);
}
