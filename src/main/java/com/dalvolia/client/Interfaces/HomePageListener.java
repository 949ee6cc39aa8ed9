/*
 * A single callback that hands a HomePage object to its implementer.
 */
package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.ConfigurationTypes.HomePage;

public interface HomePageListener {
    public void onHomePage(HomePage homePage);
}
