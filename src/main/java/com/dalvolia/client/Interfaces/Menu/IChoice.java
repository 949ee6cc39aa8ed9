/*
 * Parcelable menu choice that exposes a selected flag, a title, a string ID and an int icon ID.
 */
package com.dalvolia.client.Interfaces.Menu;

import android.os.Parcelable;

public interface IChoice extends Parcelable {
    boolean isSelected();

    void setSelected(boolean value);

    String getTitle();

    String getID();

    int getIconID();
}
