package com.dalvolia.client.TVE.MVPD;

import android.view.View;
import android.widget.TextView;

import com.dalvolia.client.R;

/**
 * A tier-two provider by name; the first provider of each letter also shows the letter header.
 */
class SecondTierViewHolder extends MvpdViewHolder {

    private final TextView letter;
    private final TextView name;

    SecondTierViewHolder(View itemView) {
        super(itemView);
        letter = itemView.findViewById(R.id.mvpd_letter);
        name = itemView.findViewById(R.id.mvpd_name);
    }

    @Override
    void bind(MvpdListItem item, MvpdSelectionListener listener) {
        super.bind(item, listener);
        boolean letterHeader = item.isHeader() && item.getType() == MvpdListItemType.character;
        letter.setVisibility(letterHeader ? View.VISIBLE : View.GONE);
        letter.setText(letterHeader ? item.getLetter().toUpperCase() : "");
        name.setText(item.getElement().getDisplayName());
    }
}
