/*
 * Holds the flag from the JSON key "xsi:nil" and passes it through a Parcel as a single byte, in
 * the same way as Exchange.
 */
package com.dalvolia.client.Models.FairValueSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProviderSymbol implements Parcelable{

    /**
     * Protected, with no getter; defaults to false when the JSON omits the key or the default
     * constructor is used.
     */
    @JsonProperty("xsi:nil")
    protected boolean xsiNil;

    //Setter
    public void setXsiNil(boolean xsiNil) {
        this.xsiNil = xsiNil;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes true as 1 and false as 0.
        dest.writeByte((byte) (xsiNil ? 1 : 0));
    }

    public static final Creator<ProviderSymbol> CREATOR = new Creator<ProviderSymbol>() {
        @Override
        public ProviderSymbol createFromParcel(Parcel in) {
            return parseProviderSymbol(in);
        }

        @Override
        public ProviderSymbol[] newArray(int size) {
            return newProviderSymbolArray(size);
        }

        public ProviderSymbol parseProviderSymbol(Parcel in) {
            return new ProviderSymbol(in);
        }

        public ProviderSymbol[] newProviderSymbolArray(int size) {
            return new ProviderSymbol[size];
        }
    };

    public ProviderSymbol() {
        //Empty Constructor
    }

    protected ProviderSymbol(Parcel in) {
        // Any nonzero byte reads back as true; 0 reads back as false.
        xsiNil = in.readByte() != 0;
    }
}
