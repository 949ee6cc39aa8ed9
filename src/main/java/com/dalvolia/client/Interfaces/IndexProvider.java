package com.dalvolia.client.Interfaces;

/**
 * Supplies the drawer lock mode of the screen that holds it.
 */
public interface IndexProvider {
    int getDrawerLockMode();
}
