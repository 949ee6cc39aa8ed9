/*
 * A single callback that receives a selected tab's position.
 */
package com.dalvolia.client.Interfaces;

public interface TabListener {
    void onTabSelected(int position);
}
