/*
 * Receives a Franchise object, its title string, and changes to a loading flag.
 */
package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.Franchise;

public interface FranchiseListener {
    void onFranchise(Franchise franchise);
    void onLoadingChanged(boolean isLoading);
    void onFranchiseTitle(String title);
}
