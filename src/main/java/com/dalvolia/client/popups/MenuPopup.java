/*
 * Shows a submenu of an IMenu's choices as a RecyclerView popup at a fixed window position chosen
 * by the submenu index 0 to 3, not relative to the anchor. Width and vertical position come from
 * per-index dimension resources, height from the choice count, and the horizontal position from a
 * shared offset plus an optional fund offset. show replaces any open popup, and dismiss clears the
 * reference so repeated calls do nothing.
 */
package com.dalvolia.client.popups;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.Menu.IMenu;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;

import com.dalvolia.client.adapters.ChoiceAdapter;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class MenuPopup {
    PopupWindow  popupWindow;
    /**
     * Extra horizontal shift added in createPopup. It stays 0 unless setFundOffset(true) is
     * called, and passing false later does not reset it.
     */
    private int xOffset=0;
    public void setFundOffset(boolean showFundOffset){
        if(showFundOffset) {
            xOffset= (int) MainApplication.getAppContext().getResources().getDimension(R.dimen.options_submenu_x_offset_fund);
        }
    }

    /**
     * The height is the choice count times the item height, plus padding; for example, 3 choices
     * of 40 px with 8 px padding give 128 px. The popup is shown here as soon as it is built.
     */
    private void createPopup(View anchor,IMenu menu,int position){
        View popupLayout=createMenuView(anchor,menu);
        Context context=MainApplication.getAppContext();

        int menuItemHeight=(int)context.getResources().getDimension(R.dimen.options_submenu_item_layout_height);
        int menuPadding= (int)context.getResources().getDimension(R.dimen.options_submenu_height_padding);
        int popupWidth;
        // Holds the vertical position read from the y_offset resource, not a height.
        float popupHeight;
        int x=(int)context.getResources().getDimension(R.dimen.options_submenu_x_offset)+xOffset;
        int y;

        int listHeight=(menu.getIChoices().size())*menuItemHeight+menuPadding;

        switch (position)
        {
            case 0:
                popupWidth  = (int)context.getResources().getDimension(R.dimen.options_submenu0_width);
                popupHeight = context.getResources().getDimension(R.dimen.options_submenu0_y_offset);
                y=(int)popupHeight;
                break;
            case 1:
                popupWidth  = (int)context.getResources().getDimension(R.dimen.options_submenu1_width);
                popupHeight = context.getResources().getDimension(R.dimen.options_submenu1_y_offset);
                y=(int)popupHeight;
                break;
            case 2:
                popupWidth  = (int)context.getResources().getDimension(R.dimen.options_submenu2_width);
                popupHeight = context.getResources().getDimension(R.dimen.options_submenu2_y_offset);
                y=(int)popupHeight;
                break;
            case 3:
                popupWidth  = (int)context.getResources().getDimension(R.dimen.options_submenu3_width);
                popupHeight = context.getResources().getDimension(R.dimen.options_submenu3_y_offset);
                y=(int)popupHeight;
                break;
            // Indexes outside 0 to 3 log an error and reuse index 3's width and offset.
            default:
                Log.e("ChoicePopup","createPopup default position");
                popupWidth  = (int)context.getResources().getDimension(R.dimen.options_submenu3_width);
                popupHeight = context.getResources().getDimension(R.dimen.options_submenu3_y_offset);
                y=(int)popupHeight;
                break;
        }
 
         popupWindow = new PopupWindow(
                popupLayout,
                popupWidth,
                listHeight);

        Drawable drawable=AppDataManager.getDrawableCompat(anchor.getContext(),R.drawable.shadow);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOutsideTouchable(true);

        // With TOP|LEFT, x and y are measured from the window's top-left corner; the anchor only
        // supplies the window.
        popupWindow.showAtLocation(anchor,Gravity.TOP|Gravity.LEFT,x,y);



    }

    private View createMenuView(View anchor,IMenu menu){

        LayoutInflater inflater= LayoutInflater.from(anchor.getContext());
        // Here the anchor itself must be a ViewGroup, unlike IndicatorMenuPopup, which uses the
        // anchor's parent.
        ViewGroup parentLayout=(ViewGroup)anchor;

        View popupLayout =inflater.inflate(R.layout.menu_popup_layout, parentLayout, false);
        RecyclerView rv=popupLayout.findViewById(R.id.menuRecyclerView);
        rv.setHasFixedSize(false);
        LinearLayoutManager llm=new LinearLayoutManager(popupLayout.getContext(),RecyclerView.VERTICAL,false);
        rv.setLayoutManager(llm);

        // The adapter receives both the choices and the menu that owns them.
        ChoiceAdapter adapter=new ChoiceAdapter(menu.getIChoices(),menu);
        rv.setAdapter(adapter);
        return popupLayout;

    }

    public void dismiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
            // Nulling the field makes later dismiss calls do nothing.
            popupWindow=null;
        }
    }

    public void show(View anchor,IMenu menu,int position){

        dismiss();
        createPopup(anchor,menu,position);



    }


}
