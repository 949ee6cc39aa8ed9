/*
 * A single callback that receives a selected position.
 */
package com.dalvolia.client.Interfaces;

public interface PositionListener {
    public void onPositionSelected(int position);
}
