/*
 * Holds a bond quote: seven bond-specific strings bound from JSON keys by Jackson on top of the
 * fields Quote carries, and copied across Android parcels as a Parcelable. Jackson fills an
 * instance through the no-argument constructor and the annotated private fields. Android rebuilds
 * one through CREATOR, which calls the protected Parcel constructor. The three fv getters from
 * Quote return null for this type.
 */
package com.dalvolia.client.Models.QuoteTypes;

import android.os.Parcel;

import com.dalvolia.client.Models.Quote;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Bond extends Quote {

    @JsonProperty("bond_high_price")
    private String bondHighPrice;

    @JsonProperty("bond_low_price")
    private String bondLowPrice;

    @JsonProperty("bond_open_price")
    private String bondOpenPrice;

    @JsonProperty("bond_prev_day_closing_price")
    private String bondPreviousDayClosingPrice;

    /**
     * Bound from the JSON key previous_day_closing, which has no bond_ prefix, unlike the
     * neighbouring keys.
     */
    @JsonProperty("previous_day_closing")
    private String bondPreviousDayClosingPercent;

    @JsonProperty("bond_changetype")
    private String bondChangeType;

    @JsonProperty("coupon")
    private String coupon;

    /**
     * Overrides a Quote accessor, so code holding a plain Quote reference reads this bond value
     * through it; the low price, coupon and change type getters work the same way.
     */
    @Override
    public String getBondHighPrice() {
        return bondHighPrice;
    }

    public void setBondHighPrice(String bondHighPrice) {
        this.bondHighPrice = bondHighPrice;
    }

    @Override
    public String getBondLowPrice() {
        return bondLowPrice;
    }

    public void setBondLowPrice(String bondLowPrice) {
        this.bondLowPrice = bondLowPrice;
    }

    public String getBondOpenPrice() {
        return bondOpenPrice;
    }

    public void setBondOpenPrice(String bondOpenPrice) {
        this.bondOpenPrice = bondOpenPrice;
    }

    public String getBondPreviousDayClosingPrice() {
        return bondPreviousDayClosingPrice;
    }

    public void setBondPreviousDayClosingPrice(String bondPreviousDayClosingPrice) {
        this.bondPreviousDayClosingPrice = bondPreviousDayClosingPrice;
    }

    @Override
    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getBondPreviousDayClosingPercent() {
        return bondPreviousDayClosingPercent;
    }

    public void setBondPreviousDayClosingPercent(String bondPreviousDayClosingPercent) {
        this.bondPreviousDayClosingPercent = bondPreviousDayClosingPercent;
    }

    @Override
    public String getBondChangeType() {
        return bondChangeType;
    }

    public void setBondChangeType(String bondChangeType) {
        this.bondChangeType = bondChangeType;
    }

    /**
     * Jackson needs this to create the instance before it sets the annotated fields.
     */
    public Bond() {
    }

    /**
     * Bonds carry no fv values, so this getter and the next two return null, and callers must
     * handle null.
     */
    @Override
    public String getFvChange() {
        return null;
    }

    @Override
    public String getFvChangePercent() {
        return null;
    }

    @Override
    public String getFvSpread() {
        return null;
    }

    public void setPosition(int position) {

    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * Android looks up this field by name on the concrete class to rebuild a Bond; newArray only
     * allocates, so every slot starts as null.
     */
    public static final Creator<Bond> CREATOR = new Creator<Bond>() {
        @Override
        public Bond createFromParcel(Parcel in) {
            return new Bond(in);
        }

        @Override
        public Bond[] newArray(int size) {
            return new Bond[size];
        }
    };

    /**
     * Zero means the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Quote fields are written first, then these seven strings. Bond(Parcel) reads them back in
     * exactly this order, so any change here must be mirrored there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(bondHighPrice);
        parcel.writeString(bondLowPrice);
        parcel.writeString(bondOpenPrice);
        parcel.writeString(bondPreviousDayClosingPrice);
        // coupon is written before the percent and the change type, which is not the field
        // declaration order; the Parcel constructor reads them in this same order.
        parcel.writeString(coupon);
        parcel.writeString(bondPreviousDayClosingPercent);
        parcel.writeString(bondChangeType);
    }

    /**
     * Calls super(in) first so the read position lines up with what super.writeToParcel wrote; a
     * mismatch would shift every later string into the wrong field.
     */
    protected Bond(Parcel in) {
        super(in);
        bondHighPrice = in.readString();
        bondLowPrice = in.readString();
        bondOpenPrice = in.readString();
        bondPreviousDayClosingPrice = in.readString();
        coupon = in.readString();
        bondPreviousDayClosingPercent = in.readString();
        bondChangeType = in.readString();
    }

}
