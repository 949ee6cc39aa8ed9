package com.dalvolia.client.TVE.MVPD;

import android.view.View;

/**
 * The fixed disclaimer row at the top of the picker; its text comes from the layout.
 */
class DisclaimerViewHolder extends MvpdViewHolder {

    DisclaimerViewHolder(View itemView) {
        super(itemView);
    }
}
