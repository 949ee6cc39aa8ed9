package com.dalvolia.client.TVE.MVPD;

import com.dalvolia.client.Services.DataService.DataRequest;

/** The TV providers (MVPDs) offered for sign-in; emits an MvpdList. */
public class MvpdRequest<T> extends DataRequest<T> {
    public MvpdRequest() {
        super(MvpdList.class, false, "mvpds");
    }
}
