/*
 * A menu in which picking a choice clears all the others, marks that one selected and then tells
 * the ChoiceListener. The title, the choice list and the menu's own selected flag are parcelled in
 * that order; the listener must be set again after a restore.
 */
package com.dalvolia.client.Models.Menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvolia.client.Interfaces.ChoiceListener;
import com.dalvolia.client.Interfaces.Menu.IChoice;
import com.dalvolia.client.Interfaces.Menu.IMenu;

import java.util.ArrayList;

//Only one choice is selected at a time
public class SingleCheckMenu implements IMenu {
    private String title;
    private ArrayList<IChoice> iChoices;
    private ChoiceListener listener;
    /**
     * A flag for the menu itself, separate from the selected state of any choice, and parcelled
     * with it.
     */
    private boolean selected;

    /**
     * The listener is not parcelled. After restoring from a Parcel, set one through
     * setChoiceListener before calling selectChoice.
     */
    public SingleCheckMenu(String title, ArrayList<IChoice> choices, ChoiceListener listener) {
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
     * The passed choice is selected even if it is not in iChoices; in that case every listed
     * choice ends up cleared. Picking a choice that is already selected still reports it, always
     * with true, so a repeat tap fires the callback again.
     */
    @Override
    public void selectChoice(IChoice selectedChoice) {
        //Always deselect all items
        for (IChoice choice : iChoices) {
            choice.setSelected(false);
        }
        selectedChoice.setSelected(true);
        listener.onChoiceChanged(selectedChoice, true);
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

    protected SingleCheckMenu(Parcel in) {
        this.title = in.readString();
        // The unchecked cast relies on the list having been written by writeToParcel above. The
        // IChoice class loader lets the class of each element be found.
        this.iChoices = (ArrayList<IChoice>) in.readArrayList(IChoice.class.getClassLoader());
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SingleCheckMenu> CREATOR = new Parcelable.Creator<SingleCheckMenu>() {
        @Override
        public SingleCheckMenu createFromParcel(Parcel source) {
            return new SingleCheckMenu(source);
        }

        @Override
        public SingleCheckMenu[] newArray(int size) {
            return new SingleCheckMenu[size];
        }
    };
}
