package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.HomePage;

/** The configHome config section (or its international variant). */
public class HomeConfigRequest<T> extends ConfigRequest<T> {
    public HomeConfigRequest(boolean international) {
        super(HomePage.class, true, key("configHome", international), "cards");
    }
}
