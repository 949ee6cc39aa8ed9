/*
 * Placeholder IPanel that marks an ad slot within a list of panels. The display title, id and
 * headline URL are all the constant "Ad", it never has a franchise, and it has no symbols. It
 * keeps no state, so its parcel is empty in both directions.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.IPanel;
import com.dalvolia.client.Models.ConfigurationTypes.MarketsPanelSubTypes.Symbol;

import java.util.ArrayList;

public class PanelAd implements IPanel {

    public PanelAd() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDisplayTitle() {
        return "Ad";
    }

    @Override
    public String getId() {
        return "Ad";
    }

    @Override
    public String getHeadLineUrl() {
        return "Ad";
    }

    @Override
    public Franchise getFranchise() {
        // Always null, and setFranchise discards its argument, so callers must handle a null
        // franchise for this panel.
        return null;
    }

    @Override
    public void setFranchise(Franchise franchise) {

    }

    @Override
    public ArrayList<Symbol> getSymbols() {
        // Returns a new empty list on each call, so changes a caller makes are never seen by other
        // callers.
        return new ArrayList<>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected PanelAd(Parcel in) {
    }

    public static final Parcelable.Creator<PanelAd> CREATOR = new Parcelable.Creator<PanelAd>() {
        public PanelAd createFromParcel(Parcel source) {
            return new PanelAd(source);
        }

        public PanelAd[] newArray(int size) {
            return new PanelAd[size];
        }
    };
}
