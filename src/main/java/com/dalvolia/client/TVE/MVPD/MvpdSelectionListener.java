/*
 * Callback that receives the MvpdElement chosen in a picker list.
 */
package com.dalvolia.client.TVE.MVPD;

public interface MvpdSelectionListener
{
    public void onMvpdSelected(MvpdElement item);
}
