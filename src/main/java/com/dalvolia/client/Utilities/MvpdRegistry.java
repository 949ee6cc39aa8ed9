package com.dalvolia.client.Utilities;

import com.cylara.cpc.core.model.MVPD;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV providers the sign-in layer offers, as last handed in by setMvpds.
 */
public class MvpdRegistry {

    private static final MvpdRegistry instance = new MvpdRegistry();
    private final ArrayList<MVPD> mvpds = new ArrayList<>();

    public static MvpdRegistry getInstance() {
        return instance;
    }

    public synchronized void setMvpds(List<MVPD> list) {
        mvpds.clear();
        if (list != null) mvpds.addAll(list);
    }

    public synchronized ArrayList<MVPD> getMvpds() {
        return new ArrayList<>(mvpds);
    }

    public List<MVPD> getMvpdList() {
        return getMvpds();
    }
}
