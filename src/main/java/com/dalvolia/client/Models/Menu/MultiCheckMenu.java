/*
 * A menu where each choice toggles on its own, except that a ClearAllChoice resets all of them.
 * selectChoice flips the tapped choice and then tells the ChoiceListener what changed. The title,
 * the choices and the menu's own selected flag go through a Parcel; the listener does not.
 */
package com.dalvolia.client.Models.Menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.ChoiceListener;
import com.dalvolia.client.Interfaces.Menu.IChoice;
import com.dalvolia.client.Interfaces.Menu.IMenu;

import java.util.ArrayList;

public class MultiCheckMenu implements IMenu {

    private String title;
    private ArrayList<IChoice> iChoices;
    private ChoiceListener listener;
    private boolean selected;

    /**
     * The listener is not parcelled. A menu rebuilt from a Parcel has none until setChoiceListener
     * is called, and selectChoice needs one.
     */
    public MultiCheckMenu(String title, ArrayList<IChoice> choices, ChoiceListener listener) {
        this.title = title;
        this.iChoices = choices;
        this.listener = listener;
    }

    @Override
    public void setChoiceListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ArrayList<IChoice> getIChoices() {
        return iChoices;
    }

    /**
     * The tapped choice is flipped first. For a ClearAllChoice that flip is then overwritten,
     * because the loop sets every listed choice, itself included, to false and reports each
     * ClearAllChoice in the list with true. Any other choice is reported with false whatever its
     * new state, so tapping an unselected item selects it and sends (item, false).
     */
    @Override
    public void selectChoice(IChoice selectedChoice) {
        selectedChoice.setSelected(!selectedChoice.isSelected());

        //If they clicked clear all, deselect all options
        if (selectedChoice instanceof ClearAllChoice) {
            for (IChoice choice : iChoices) {
                choice.setSelected(false);
                if (choice instanceof ClearAllChoice) {
                    listener.onChoiceChanged(choice, true);
                }

            }

        } else {
            listener.onChoiceChanged(selectedChoice, false);
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // written with type information so readArrayList can read it back
        dest.writeList(iChoices);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected MultiCheckMenu(Parcel in) {
        this.title = in.readString();
        // The IChoice class loader is used to find each element's concrete class, such as
        // MenuChoice or ClearAllChoice, when unpacking the list.
        this.iChoices = (ArrayList<IChoice>) in.readArrayList(IChoice.class.getClassLoader());
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MultiCheckMenu> CREATOR = new Parcelable.Creator<MultiCheckMenu>() {
        @Override
        public MultiCheckMenu createFromParcel(Parcel source) {
            return new MultiCheckMenu(source);
        }

        @Override
        public MultiCheckMenu[] newArray(int size) {
            return new MultiCheckMenu[size];
        }
    };
}
