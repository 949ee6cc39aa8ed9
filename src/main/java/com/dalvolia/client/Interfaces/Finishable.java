package com.dalvolia.client.Interfaces;

/**
 * Single callback; implementers define what finish2 does.
 */
public interface Finishable {
    public void finish2();
}
