/*
 * Shows a list of IMenu rows and anchors a single shared MenuPopup to any selected row when that
 * row is bound. A tap dismisses the popup, selects the tapped item, and deselects and refreshes
 * every other selected item. It then refreshes the tapped row, whose rebind shows the popup again.
 */
package com.dalvolia.client.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.Menu.IMenu;
import com.dalvolia.client.R;
import com.dalvolia.client.Views.MenuViewHolder;
import com.dalvolia.client.popups.MenuPopup;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter {


    private ArrayList<IMenu> menuItems;

    /**
     * One popup serves the whole list, so showing it for a row moves it to that row.
     */
    private MenuPopup menuPopup = new MenuPopup();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindMenuItem((MenuViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    public MenuAdapter(ArrayList<IMenu> menuItems) {
        this.menuItems = menuItems;
            }

        public void setExpandEnabled(boolean isSet)
        {
            menuPopup.setFundOffset(isSet);
        }

    public MenuViewHolder createMenuViewHolder(ViewGroup parent, int itemType) {
        View itemView = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.menu_layout, parent, false);
       return new  MenuViewHolder(itemView);
    }

    public void bindMenuItem(MenuViewHolder holder, int position) {
        IMenu menuItem = menuItems.get(position);

        holder.bindMenu(menuItem);

        // The popup is shown during binding, so any notifyItemChanged on a selected row reopens
        // it.
        if(menuItem.isSelected()){
           menuPopup.show(holder.itemView, menuItem, position);

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopup.dismiss();
                // Tapping the selected row again only rebinds it, which shows the popup afresh.
                if(menuItem.isSelected()){
                    notifyItemChanged(position);
                    return;
                }
                menuItem.setSelected(true);
                clearOtherSelections(menuItem);
                notifyItemChanged(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    public void collapseAll(){
        menuPopup.dismiss();
    }
    private void clearOtherSelections(IMenu selection){
        // Tracks the adapter position alongside the loop so each deselected row can be refreshed
        // on its own.
        int index =0;
        for (IMenu item : menuItems){
            if (item.isSelected() && !item.equals(selection) ) {
                item.setSelected(false);
                notifyItemChanged(index);
            }
            index++;
        }
    }
}
