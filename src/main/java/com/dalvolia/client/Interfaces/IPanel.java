/*
 * A Parcelable panel with an id, a display title, a headline URL and a list of Symbol objects. It
 * also holds a Franchise that can be attached after creation through setFranchise.
 */
package com.dalvolia.client.Interfaces;

import android.os.Parcelable;

import com.dalvolia.client.Models.ConfigurationTypes.MarketsPanelSubTypes.Symbol;
import com.dalvolia.client.Models.Franchise;

import java.util.ArrayList;

public interface IPanel extends Parcelable {
    String getId();

    String getDisplayTitle();

    String getHeadLineUrl();

    void setFranchise(Franchise franchise);

    Franchise getFranchise();

    ArrayList<Symbol> getSymbols();
}
