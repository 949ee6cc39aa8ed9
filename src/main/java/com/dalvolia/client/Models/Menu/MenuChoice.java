/*
 * A general menu choice holding an id, a display title, an int icon id and a selected flag. It is
 * built from code or rebuilt from a Parcel through CREATOR.
 */
package com.dalvolia.client.Models.Menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.Menu.IChoice;

public class MenuChoice implements IChoice {

    private String choiceId;
    private String title;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int iconId = 0;
    private boolean selected = false;

    /**
     * Reads the id, title, icon id and selected flag in the order writeToParcel writes them. The
     * boolean travels as one byte, where any non-zero value means selected.
     */
    protected MenuChoice(Parcel in) {
        this.choiceId = in.readString();
        this.title = in.readString();
        this.iconId = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MenuChoice> CREATOR = new Parcelable.Creator<MenuChoice>() {
        @Override
        public MenuChoice createFromParcel(Parcel source) {
            return new MenuChoice(source);
        }

        @Override
        public MenuChoice[] newArray(int size) {
            return new MenuChoice[size];
        }
    };

    @Override
    public String getID() {
        return choiceId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return iconId;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public MenuChoice(String id, String title) {
        this.choiceId = id;
        this.title = title;
    }


    /**
     * The only constructor that sets an icon; selected starts false with either constructor.
     */
    public MenuChoice(String id, String title, int iconId) {
        this.choiceId = id;
        this.title = title;
        this.iconId = iconId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.choiceId);
        dest.writeString(this.title);
        dest.writeInt(this.iconId);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }
}
