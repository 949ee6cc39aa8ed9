/*
 * Reports a loading flag, the list of MVPD objects once they are delivered, and the chosen MVPD
 * with a user-info string.
 */
package com.dalvolia.client.Interfaces;

import com.cylara.cpc.core.model.MVPD;

import java.util.ArrayList;

public interface MvpdListener {

    public void onAuthLoading(boolean val);

    public void onMvpdsLoaded(ArrayList<MVPD> mvpds);

    public void onMvpdSelected(MVPD mvpd, String userInfo);
}
