/*
 * A single method through which an implementer is asked to refresh itself.
 */
package com.dalvolia.client.Interfaces;

public interface Refreshable {
    public void refresh();
}
