/*
 * Holds one menu row: the constructor binds its title view with ButterKnife, and bindMenu fills
 * the title and background from an IMenu.
 */
package com.dalvolia.client.Views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.Menu.IMenu;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;

public class MenuViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.txtTitle)
    public TextView txtTitle;


    public MenuViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindMenu(IMenu menu) {
        txtTitle.setText(menu.getTitle());
        Context context = MainApplication.getAppContext();
        // Both branches set a colour, so a recycled row never keeps the previous item's
        // background.
        if (menu.isSelected()) {
            itemView.setBackgroundColor(AppDataManager.getColorCompat(context, R.color.menu_background_selected));
        }
        else {
            itemView.setBackgroundColor(AppDataManager.getColorCompat(context, R.color.menu_background_default));
        }

    }

}
