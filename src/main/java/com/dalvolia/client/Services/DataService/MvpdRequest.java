package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.TVE.MVPD.MvpdList;

/** The TV providers (MVPDs) offered for sign-in; emits an MvpdList. */
public class MvpdRequest<T> extends DataRequest<T> {
    public MvpdRequest() {
        super(MvpdList.class, false, "mvpds");
    }
}
