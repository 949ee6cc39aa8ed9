package com.dalvolia.client.TVE.MVPD;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolia.client.R;
import com.squareup.picasso.Picasso;

/**
 * A tier-one provider: its picker logo, with the name shown under it.
 */
class FirstTierViewHolder extends MvpdViewHolder {

    private final ImageView logo;
    private final TextView name;

    FirstTierViewHolder(View itemView) {
        super(itemView);
        logo = itemView.findViewById(R.id.mvpd_logo);
        name = itemView.findViewById(R.id.mvpd_name);
    }

    @Override
    void bind(MvpdListItem item, MvpdSelectionListener listener) {
        super.bind(item, listener);
        MvpdElement element = item.getElement();
        name.setText(element.getDisplayName());
        String image = element.getPickerImage2x() != null ? element.getPickerImage2x() : element.getPickerImage();
        if (image != null && !image.isEmpty()) {
            Picasso.get().load(image).into(logo);
        } else {
            Picasso.get().cancelRequest(logo);
            logo.setImageDrawable(null);
        }
    }
}
