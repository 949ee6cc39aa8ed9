/*
 * Reports a selected franchise both as an id string and as a Franchise object.
 */
package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.Franchise;

public interface FranchiseSelectListener {
    public void onFranchiseSelected(String franchiseId, Franchise franchise);
}
