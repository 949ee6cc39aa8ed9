/*
 * Holds a title and description read from JSON keys of the same names, and passes them between
 * Android components as a Parcelable.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MarketPanelHeadLine  implements Parcelable{
    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    public String getTitle(){
        return this.title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getDescription(){
        return this.description;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public MarketPanelHeadLine(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // title is written before description, and the Parcel constructor reads them in that
        // order. Null strings survive the round trip as null.
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    protected MarketPanelHeadLine(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a parcel. newArray
     * only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<MarketPanelHeadLine> CREATOR = new Parcelable.Creator<MarketPanelHeadLine>() {
        @Override
        public MarketPanelHeadLine createFromParcel(Parcel source) {
            return new MarketPanelHeadLine(source);
        }

        @Override
        public MarketPanelHeadLine[] newArray(int size) {
            return new MarketPanelHeadLine[size];
        }
    };
}
