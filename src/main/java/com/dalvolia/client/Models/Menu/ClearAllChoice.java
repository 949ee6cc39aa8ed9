/*
 * A menu choice that stands for clearing every selection. Its title is fixed and it has no icon,
 * so only the id and the selected flag vary and go through a Parcel. MultiCheckMenu recognises it
 * by type and deselects the whole list when it is picked.
 */
package com.dalvolia.client.Models.Menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.Menu.IChoice;

public class ClearAllChoice implements IChoice {
    private boolean selected;
    public String choiceId;

    @Override
    public String getID() {
        return choiceId;
    }

    @Override
    public String getTitle() {
        // A fixed label; the id given to the constructor does not affect it.
        return "CLEAR ALL";
    }

    @Override
    public int getIconID() {
        // Zero, the same default MenuChoice uses when no icon is given.
        return 0;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ClearAllChoice(String id) {
        this.choiceId = id;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id and selected state, and the Parcel constructor reads them in the same order.
     * A field added to one must be added to the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.choiceId);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected ClearAllChoice(Parcel in) {
        this.choiceId = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ClearAllChoice> CREATOR = new Parcelable.Creator<ClearAllChoice>() {
        @Override
        public ClearAllChoice createFromParcel(Parcel source) {
            return new ClearAllChoice(source);
        }

        @Override
        public ClearAllChoice[] newArray(int size) {
            return new ClearAllChoice[size];
        }
    };
}
