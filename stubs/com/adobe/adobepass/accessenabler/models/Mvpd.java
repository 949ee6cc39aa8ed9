// Stand-in for Adobe AccessEnabler (TV-provider sign-in, not served): models.Mvpd
package com.adobe.adobepass.accessenabler.models;

import java.io.Serializable;

public class Mvpd implements Serializable {
    private final String id;

    public Mvpd(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
