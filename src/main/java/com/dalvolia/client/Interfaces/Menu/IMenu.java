/*
 * Parcelable menu that has a selected flag, a title and a list of choices, and is itself a
 * ChoiceListener from this package. Its setter takes the ChoiceListener type from
 * com.dalvolia.client.Interfaces instead.
 */
package com.dalvolia.client.Interfaces.Menu;

import android.os.Parcelable;


import java.util.ArrayList;

public interface IMenu extends Parcelable, ChoiceListener {
    boolean isSelected();

    void setSelected(boolean value);

    String getTitle();

    void setChoiceListener(com.dalvolia.client.Interfaces.ChoiceListener listener);

    ArrayList<IChoice> getIChoices();
}
