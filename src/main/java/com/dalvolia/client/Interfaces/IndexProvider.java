/*
 * Exposes an implementer's integer index through a single getter.
 */
package com.dalvolia.client.Interfaces;

public interface IndexProvider {
    int getIndex();
}
