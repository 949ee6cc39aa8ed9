package com.dalvolia.client.TVE.MVPD;

import android.view.View;

/**
 * The fixed row between the tier-one logos and the alphabetical tier-two list.
 */
class MoreProviderViewHolder extends MvpdViewHolder {

    MoreProviderViewHolder(View itemView) {
        super(itemView);
    }
}
