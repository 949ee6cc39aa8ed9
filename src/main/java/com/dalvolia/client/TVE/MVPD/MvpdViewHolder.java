package com.dalvolia.client.TVE.MVPD;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the picker rows: binds one list item, and a provider row hands its element to the
 * selection listener when tapped.
 */
abstract class MvpdViewHolder extends RecyclerView.ViewHolder {

    MvpdViewHolder(View itemView) {
        super(itemView);
    }

    void bind(final MvpdListItem item, final MvpdSelectionListener listener) {
        if (item.getElement() == null) {
            itemView.setOnClickListener(null);
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMvpdSelected(item.getElement());
                }
            }
        });
    }
}
