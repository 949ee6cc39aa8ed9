package com.dalvolia.client.Interfaces;

/**
 * Single callback; implementers define what onSnackBarActionClick does.
 */
public interface Finishable {
    public void onSnackBarActionClick();
}
