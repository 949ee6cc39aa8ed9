/*
 * Named, orderable list of watchlist elements with sort preferences, given a 32-character random
 * id on creation. Elements are added one at a time or replaced all at once, and the whole list,
 * elements included, is flattened into a Parcel in a fixed field order that the Parcel constructor
 * reads back.
 */
package com.dalvolia.client.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.UUID;

public class Watchlist implements Parcelable {

    private String id;
    private int position;
    private String sortAscendingPref;
    private String sortOrderPref;
    private String listName;
    /**
     * Starts empty so addElement works at once; the getter returns this same list, so callers
     * share the live list.
     */
    private ArrayList<WatchlistElement> watchlistElements = new ArrayList<>();

    public Watchlist() {
        // A random UUID with its four hyphens removed: 36 characters become 32 hex digits.
        this.id = UUID.randomUUID().toString().replace("-", "");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Autoboxes the int field, so the result is never null.
     */
    public Integer getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSortAscendingPref() {
        return sortAscendingPref;
    }

    public void setSortAscendingPref(String sortAscendingPref) {
        this.sortAscendingPref = sortAscendingPref;
    }

    public String getSortOrderPref() {
        return sortOrderPref;
    }

    public void setSortOrderPref(String sortOrderPref) {
        this.sortOrderPref = sortOrderPref;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void addElement(WatchlistElement element) {
        watchlistElements.add(element);
    }

    public ArrayList<WatchlistElement> getWatchlistElements() {
        return watchlistElements;
    }

    /**
     * A null list is stored as given, after which addElement throws NullPointerException.
     */
    public void setWatchlistElements(ArrayList<WatchlistElement> watchlistElements) {
        this.watchlistElements = watchlistElements;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.position);
        dest.writeString(this.sortAscendingPref);
        dest.writeString(this.sortOrderPref);
        dest.writeString(this.listName);
        // Writes the count and then each element through its own writeToParcel, so reading needs
        // WatchlistElement.CREATOR.
        dest.writeTypedList(this.watchlistElements);
    }

    /**
     * Does not call the no-arg constructor, so no new id is generated; the parcelled id is
     * restored.
     */
    protected Watchlist(Parcel in) {
        this.id = in.readString();
        this.position = in.readInt();
        this.sortAscendingPref = in.readString();
        this.sortOrderPref = in.readString();
        this.listName = in.readString();
        this.watchlistElements = in.createTypedArrayList(WatchlistElement.CREATOR);
    }

    public static final Creator<Watchlist> CREATOR = new Creator<Watchlist>() {
        @Override
        public Watchlist createFromParcel(Parcel source) {
            return new Watchlist(source);
        }

        @Override
        public Watchlist[] newArray(int size) {
            return new Watchlist[size];
        }
    };
}
