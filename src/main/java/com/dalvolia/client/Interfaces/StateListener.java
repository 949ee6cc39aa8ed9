/*
 * Receives whether options are currently selected.
 */
package com.dalvolia.client.Interfaces;

public interface StateListener {
    void setOptionsSelected(boolean optionsSelected);
}
