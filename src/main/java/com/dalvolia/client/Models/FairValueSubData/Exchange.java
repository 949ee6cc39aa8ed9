/*
 * Holds the flag from the JSON key "xsi:nil" and carries it through a Parcel as one byte.
 */
package com.dalvolia.client.Models.FairValueSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Exchange implements Parcelable{

    /**
     * Defaults to false when the key is absent; this class offers no getter, so readers need
     * package or subclass access.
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
        // true becomes 1 and false becomes 0; the Parcel constructor treats any nonzero byte as
        // true.
        dest.writeByte((byte) (xsiNil ? 1 : 0));
    }

    public static final Creator<Exchange> CREATOR = new Creator<Exchange>() {
        @Override
        public Exchange createFromParcel(Parcel in) {
            return parseExchange(in);
        }

        @Override
        public Exchange[] newArray(int size) {
            return newExchangeArray(size);
        }

        public Exchange parseExchange(Parcel in) {
            return new Exchange(in);
        }

        public Exchange[] newExchangeArray(int size) {
            return new Exchange[size];
        }
    };

    public Exchange() {
        //An Empty constructor
    }

    protected Exchange(Parcel in) {
        xsiNil = in.readByte() != 0;
    }
}
