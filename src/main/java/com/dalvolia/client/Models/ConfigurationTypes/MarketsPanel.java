/*
 * Binds a markets panel from JSON, with an id, display title, list of Symbol entries and a
 * headline URL, and exposes them through the IPanel interface. A Franchise object, which has no
 * JSON key of its own, is attached through setFranchise and travels with the panel when it is
 * parceled. Parceling writes the parent state, then the fields in a fixed order that the Parcel
 * constructor reads back.
 */
package com.dalvolia.client.Models.ConfigurationTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.IPanel;
import com.dalvolia.client.Models.Configuration;
import com.dalvolia.client.Models.ConfigurationTypes.MarketsPanelSubTypes.Symbol;
import com.dalvolia.client.Models.Franchise;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Added for the following configuration json file names: "marketsPanel.json"
 *      and "marketsPanel_i18n.json"
 */
public class MarketsPanel extends Configuration implements IPanel {

    @JsonProperty("id")
    private String id;


    @JsonProperty("displayTitle")
    private String displayTitle;


    @JsonProperty("symbols")
    private ArrayList<Symbol> symbols = new ArrayList<>();

    /**
     * The url to the headline page.
     */
    @JsonProperty("headline")
    private String headline;

    private Franchise franchise;

    /**
     * Default constructor.
     */
    public MarketsPanel() {
        this.path = "marketsPanel.json";               // Non-I18N file
        this.alternatePath = "marketsPanel_i18n.json";  // I18N file
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    @Override
    public ArrayList<Symbol> getSymbols() {
        return symbols;
    }

    public void setSymbols(ArrayList<Symbol> symbols)
    {
        this.symbols = symbols;
    }

    /**
     * The JSON key is headline, and the IPanel accessor names it the headline URL.
     */
    @Override
    public String getHeadLineUrl() {
        return headline;
    }

    public void setHeadLineUrl(String headline) {
        this.headline = headline;
    }

    @Override
    public Franchise getFranchise() {
        return franchise;
    }

    @Override
    public void setFranchise(Franchise franchise) {
        this.franchise = franchise;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.displayTitle);
        // Symbols go as a typed list, count first and then each element, so the reader must use
        // Symbol.CREATOR at this same position.
        dest.writeTypedList(this.symbols);
        dest.writeString(this.headline);
        // writeParcelable records the object's class name ahead of its contents, and a null
        // franchise is written as a null marker that readParcelable returns as null.
        dest.writeParcelable(this.franchise, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    protected MarketsPanel(Parcel in) {
        super(in);

        this.id = in.readString();
        this.displayTitle = in.readString();
        this.symbols = in.createTypedArrayList(Symbol.CREATOR);
        this.headline = in.readString();
        // The Franchise class loader is passed so the class name stored by writeParcelable can be
        // resolved when rebuilding the object.
        this.franchise = in.readParcelable(Franchise.class.getClassLoader());
    }

    public static final Parcelable.Creator<MarketsPanel> CREATOR = new Creator<MarketsPanel>() {
        @Override
        public MarketsPanel createFromParcel(Parcel source) {
            return new MarketsPanel(source);
        }

        @Override
        public MarketsPanel[] newArray(int size) {
            return new MarketsPanel[size];
        }
    };
}
