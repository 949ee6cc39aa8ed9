/*
 * A home-list row holder that shows its layout unchanged and ignores every delivered home page.
 */
package com.dalvolia.client.Home.HomeViews;

import android.view.View;

import com.dalvolia.client.Models.ConfigurationTypes.HomePage;

public class HomeBlankView extends BaseHomeHolder {
    public HomeBlankView(View itemView) {
        super(itemView);
    }

    @Override
    public void onHomePage(HomePage homePage) {

    }
}
