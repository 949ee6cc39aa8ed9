/*
 * Carries one executive's name and position as strings, mapped from the Name and Position keys in
 * JSON or XML. It moves between Android components as a Parcelable by writing the two strings and
 * reading them back in the same order.
 */
package com.dalvolia.client.Models.QuoteSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;

/**
 * Class Executives is sub part as Executives on Quote JSON Model
 *
 */

public class Executives implements Parcelable {

    @Element(name = "Name", required = false)
    @JsonProperty("Name")
    private String name;

    @Element(name = "Position",required = false)
    @JsonProperty("Position")
    private String position;

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The Name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The position
     */
    public String getPosition() {
        return position;
    }

    /**
     *
     * @param position
     * The Position
     */
    public void setPosition(String position) {
        this.position = position;
    }
    /**
     * Android uses this to recreate Executives from a parcel and to allocate typed arrays of them.
     */
    public static final Creator<Executives> CREATOR = new Creator<Executives>() {
        public Executives createFromParcel(Parcel in) {
            return new Executives(in);
        }

        @Override
        public Executives[] newArray(int size) {
            return new Executives[size];
        }
    };
    public Executives(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(position);
    }

    /**
     * Reads name and then position, mirroring writeToParcel; either value can come back null when
     * the source had none.
     */
    protected Executives(Parcel in) {
        name = in.readString();
        position = in.readString();
    }
}
