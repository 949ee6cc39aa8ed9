/*
 * A home-list row holder that only shows its layout and ignores every delivered home page.
 */
package com.dalvolia.client.Home.HomeViews;

import android.view.View;

import com.dalvolia.client.Models.ConfigurationTypes.HomePage;

public class HomeSpacerView extends BaseHomeHolder {
    public HomeSpacerView(View itemView) {
        super(itemView);
    }

    @Override
    public void onHomePage(HomePage homePage) {

    }
}
