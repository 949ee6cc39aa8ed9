/*
 * Shows a drop-down list of IMenu rows in a RecyclerView popup below an anchor, sized from
 * dimension resources and the row count. show always dismisses any earlier popup before building a
 * new one. Once a popup exists, dismissing it, either by a dismiss call or by a touch outside,
 * tells the StateListener that options are no longer selected; the dismiss listener also deselects
 * every row. Of the constructor's values, only the expanded flag is used here, to enable expansion
 * in the adapter.
 */
package com.dalvolia.client.popups;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.Menu.IMenu;
import com.dalvolia.client.Interfaces.StateListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.adapters.MenuAdapter;

import java.util.ArrayList;

import markit.android.DataObjects.Indicator;
import markit.android.DataObjects.LowerIndicator;
import markit.android.DataObjects.UpperIndicator;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class IndicatorMenuPopup {
    PopupWindow popupWindow;
    MenuAdapter menuAdapter;
    StateListener listener;
    private ArrayList<Indicator<UpperIndicator>> upperIndicators;
    private ArrayList<Indicator<LowerIndicator>> lowerIndicators;
    private boolean expanded;
    private int xOffset;
    private int yOffset;

    public IndicatorMenuPopup(StateListener listener, boolean expanded, ArrayList<Indicator<UpperIndicator>> upperIndicator, ArrayList<Indicator<LowerIndicator>> lowerIndicator) {
        this.expanded = expanded;
        this.listener = listener;
        this.upperIndicators = upperIndicator;
        this.lowerIndicators = lowerIndicator;
    }
 
    /**
     * The height is the row count times the item height, plus padding; for example, 4 rows of 48
     * px with 16 px padding give 208 px. The offsets are kept in fields for show to use.
     */
    private void createPopup(final View anchor,final ArrayList<IMenu> list){
        View popupLayout=createMenuView(anchor,list);
        Context context=MainApplication.getAppContext();

        int menuItemHeight=(int)context.getResources().getDimension(R.dimen.options_menu_item_layout_height);
        int menuPadding= (int)context.getResources().getDimension(R.dimen.options_menu_height_padding);
        int menuWidth = (int)context.getResources().getDimension(R.dimen.options_menu_width);
        xOffset = (int)context.getResources().getDimension(R.dimen.options_menu_x_offset);;
        yOffset = (int)context.getResources().getDimension(R.dimen.options_menu_y_offset);;

        int listHeight=(list.size())*menuItemHeight+menuPadding;

        popupWindow = new PopupWindow(popupLayout, menuWidth, listHeight);
        Drawable drawable=AppDataManager.getDrawableCompat(anchor.getContext(),R.drawable.shadow);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOutsideTouchable(true);
        // Runs on any dismissal, including outside touches allowed above. It unselects every row
        // of this list before notifying the listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (IMenu menu:list) {
                    menu.setSelected(false);
                }
                listener.setOptionsSelected(false);

            }
        });

    }

    /**
     * The anchor's parent must be a ViewGroup. It only supplies layout params to the inflated
     * view, which is not attached to it.
     */
    private View createMenuView(View anchor,ArrayList<IMenu> list){

        LayoutInflater inflater= LayoutInflater.from(anchor.getContext());
        ViewGroup parentLayout=(ViewGroup)anchor.getParent();

        View popupLayout =inflater.inflate(R.layout.menu_popup_layout, parentLayout, false);
        RecyclerView recyclerView=popupLayout.findViewById(R.id.menuRecyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm=new LinearLayoutManager(popupLayout.getContext(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(llm);

        menuAdapter = new MenuAdapter(list);
        // Passes on the expanded flag from the constructor.
        menuAdapter.setExpandEnabled(expanded);
        recyclerView.setAdapter(menuAdapter);
        return popupLayout;

    }

    /**
     * Safe before any show. popupWindow is not nulled here, so later calls dismiss the same window
     * again. collapseAll resets expanded rows in the last adapter.
     */
    public void dismiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
            this.listener.setOptionsSelected(false);
        }
        if (menuAdapter!=null) {
            menuAdapter.collapseAll();
        }
    }

    public void show(View anchor,ArrayList<IMenu> list){

        // createPopup must run before showAsDropDown, because it creates popupWindow and sets the
        // offsets used here.
        dismiss();
        createPopup(anchor,list);
        popupWindow.showAsDropDown(anchor, xOffset, yOffset, Gravity.BOTTOM|Gravity.RIGHT);
    }


}
