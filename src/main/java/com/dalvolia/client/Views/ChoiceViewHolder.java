/*
 * Renders one menu choice row with an icon, a title and a selection indicator. bindChoice sets the
 * icon and text, then colours the title with the accent colour for a clear-all choice and the
 * primary text colour otherwise. It then calls updateCheckBox, which mirrors the choice's selected
 * flag and picks the indicator background from the type of the owning menu.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.Menu.ChoiceListener;
import com.dalvolia.client.Interfaces.Menu.IChoice;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Menu.ClearAllChoice;
import com.dalvolia.client.Models.Menu.SingleCheckMenu;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;

public class ChoiceViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imgIcon) public ImageView imgIcon;
    @BindView(R.id.txtTitle) public TextView  txtTitle;
    @BindView(R.id.checkBox) public ImageView checkBox;

    /**
     * Owning menu; only its type is checked, to choose between the single and multi checkbox
     * drawables.
     */
    private ChoiceListener menu;

    public ChoiceViewHolder(View view, ChoiceListener choiceMenu) {
        super(view);
        ButterKnife.bind(this,view);
        menu = choiceMenu;


    }

    public void bindChoice(IChoice choice){
        imgIcon.setImageResource(choice.getIconID());

        txtTitle.setText(choice.getTitle());
        if (choice instanceof ClearAllChoice) {
            txtTitle.setTextColor(AppDataManager.getColorCompat(MainApplication.getAppContext(),R.color.accent));
        } else {
            txtTitle.setTextColor(AppDataManager.getColorCompat(MainApplication.getAppContext(), R.color.app_primary_text));
        }
        updateCheckBox(choice);
    }

    private void updateCheckBox(IChoice choice){
        checkBox.setSelected(choice.isSelected());
        if(choice instanceof ClearAllChoice){
            // Resource id 0 removes the background, so a clear-all row shows no indicator box.
            checkBox.setBackgroundResource(0);
        } else {
            // A single-check menu gets the single checkbox drawable; any other listener gets the
            // multi one.
            if(menu instanceof SingleCheckMenu){
                checkBox.setBackgroundResource(R.drawable.single_checkbox);
            } else {
                checkBox.setBackgroundResource(R.drawable.multi_checkbox);
            }
        }
    }

}
